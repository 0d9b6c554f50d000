<?xml version="1.0" encoding="UTF-8"?>
<SOAtestProject productVersion="9.0">
 <Class type="webtool.test.TestSuite">
  <Version>41</Version>
  <Version>14</Version>
  <Version>2</Version>
  <List name="serializableData" size="0"/>
  <Class type="webtool.test.ReportingSettings">
   <Version>1</Version>
   <Version>1</Version>
   <Class type="webtool.test.grs.TestGRSSettings">
    <Version>1</Version>
    <Version>1</Version>
    <Version>1</Version>
    <prNumbersSize>0</prNumbersSize>
    <isRoot>true</isRoot>
    <isCustom>false</isCustom>
    <grsAttributesSize>0</grsAttributesSize>
   </Class>
   <centraSiteKey></centraSiteKey>
  </Class>
  <environmentConfig>false</environmentConfig>
  <testLogic>false</testLogic>
  <testID>0</testID>
  <loadTestConfig>false</loadTestConfig>
  <enabled>true</enabled>
  <name>Test Suite</name>
  <rootTestSuite>true</rootTestSuite>
  <List name="globalDataSources" size="0"/>
  <Class type="webtool.test.AdvancedExecutionOptions">
   <Version>1</Version>
   <Version>2</Version>
   <showAllIterations>false</showAllIterations>
   <useSimpleIteration>false</useSimpleIteration>
  </Class>
  <List name="dataSourceMapping" size="0"/>
  <List name="profile" size="0"/>
  <Version>1</Version>
  <useDataSourceAutoStop>false</useDataSourceAutoStop>
  <Class type="webtool.test.SetupTeardownOptions">
   <Version>1</Version>
   <Version>1</Version>
   <executionType>1</executionType>
  </Class>
  <policyBanksSize>0</policyBanksSize>
  <abortOnFatalError>false</abortOnFatalError>
  <notes nil="true"/>
  <browserOptions>true</browserOptions>
  <Class type="webtool.test.TestSuiteBrowserTestingOptions">
   <Version>1</Version>
   <Version>13</Version>
   <Class type="webtool.test.InheritingAuthentication">
    <Version>1</Version>
    <Version>2</Version>
    <passwordsSize>0</passwordsSize>
    <inheritingSettings>true</inheritingSettings>
   </Class>
   <Class type="webtool.tool.DefaultCustomHeadlessOption">
    <Version>1</Version>
    <Version>1</Version>
    <useDefault>true</useDefault>
    <runHeadless>false</runHeadless>
   </Class>
   <Class type="webtool.tool.DefaultCustomBrowserType">
    <Version>6</Version>
    <Version>1</Version>
    <useDefault>false</useDefault>
    <runInSpecifiedBrowserOnly>false</runInSpecifiedBrowserOnly>
    <useLocalExecutable>false</useLocalExecutable>
    <firefoxExecutable nil="true"/>
    <type>0</type>
   </Class>
  </Class>
  <Class type="webtool.test.TestSuiteSoapClientOptions">
   <Version>1</Version>
   <Version>2</Version>
   <Class type="webtool.tool.WsdlEndpointOptions">
    <Version>1</Version>
    <Version>1</Version>
    <Class type="webtool.tool.DefaultCustomWsdl">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <wsdl nil="true"/>
    </Class>
    <Class type="webtool.tool.DefaultCustomEndpoint">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <endpoint nil="true"/>
    </Class>
   </Class>
   <Class type="webtool.app.SOAPRPCToolOptions">
    <Version>1</Version>
    <Version>4</Version>
    <Class type="webtool.tool.RequestHeaderConstrainProviderImpl">
     <Version>1</Version>
     <Version>1</Version>
     <constrainHeaders>true</constrainHeaders>
     <constrainRequest>true</constrainRequest>
    </Class>
    <Class type="webtool.tool.DefaultCustomConstrain">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
    </Class>
    <Class type="webtool.tool.DefaultCustomEncoding">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <charset>UTF-8</charset>
    </Class>
    <Class type="webtool.tool.DefaultCustomTimeout">
     <Version>2</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <failTimeout>true</failTimeout>
     <timeout>30000</timeout>
    </Class>
    <Class type="webtool.tool.DefaultCustomSoapVersion">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <soapVersion>0</soapVersion>
    </Class>
    <Class type="webtool.tool.DefaultCustomAttachment">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <attachmentFormat>0</attachmentFormat>
    </Class>
    <Class type="webtool.tool.DefaultCustomTransport">
     <Version>1</Version>
     <Version>1</Version>
     <useDefault>true</useDefault>
     <transport>0</transport>
    </Class>
   </Class>
  </Class>
  <profileMappingID>0</profileMappingID>
  <maxProfileMappingID>1</maxProfileMappingID>
  <testType nil="true"/>
  <testSuiteLogic>false</testSuiteLogic>
  <testLogicVariablesSize>0</testLogicVariablesSize>
  <encodersSize>0</encodersSize>
  <Version>1</Version>
  <size>0</size>
  <setUpTestsSize>0</setUpTestsSize>
  <tearDownTestsSize>0</tearDownTestsSize>
  <keyStoreDatasSize>0</keyStoreDatasSize>
  <mappingStrategy>2</mappingStrategy>
  <runConcurrently>false</runConcurrently>
  <nextIdentifier>2</nextIdentifier>
  <dataSourcesSize>0</dataSourcesSize>
  <treeState>false</treeState>
  <toolsSize>0</toolsSize>
  <inputsSize>0</inputsSize>
  <streamsSize>0</streamsSize>
  <runMode>0</runMode>
  <verbose>false</verbose>
  <testsSize>1</testsSize>
  <Class type="webtool.test.ToolTest">
   <Version>3</Version>
   <Version>14</Version>
   <Version>2</Version>
   <List name="serializableData" size="0"/>
   <Class type="webtool.test.ReportingSettings">
    <Version>1</Version>
    <Version>1</Version>
    <Class type="webtool.test.grs.TestGRSSettings">
     <Version>1</Version>
     <Version>1</Version>
     <Version>1</Version>
     <prNumbersSize>0</prNumbersSize>
     <isRoot>false</isRoot>
    </Class>
    <centraSiteKey></centraSiteKey>
   </Class>
   <environmentConfig>false</environmentConfig>
   <testLogic>false</testLogic>
   <testID>1</testID>
   <loadTestConfig>false</loadTestConfig>
   <enabled>true</enabled>
   <name>Method</name>
   <writeInputName>false</writeInputName>
   <Class type="webtool.scripting.MethodTool">
    <Version>4</Version>
    <Version>1</Version>
    <Version>2</Version>
    <name>Method</name>
    <iconName>Method</iconName>
    <enabled>true</enabled>
    <dataSourceName nil="true"/>
    <Version>1</Version>
    <List name="outputs" size="0"/>
    <useDataSource>false</useDataSource>
    <returnValueMeansSuccess>false</returnValueMeansSuccess>
    <Class type="com.ellelia.scripting.UserMethod">
     <Version>1</Version>
     <hasCode>true</hasCode>
     <Class type="com.ellelia.scripting.jython.JythonCode">
      <Version>1</Version>
      <Version>1</Version>
      <useText>true</useText>
      <text></text>
      <hasFile>false</hasFile>
     </Class>
     <method nil="true"/>
    </Class>
   </Class>
   <writeInput>true</writeInput>
   <Class type="webtool.tool.InputUsable">
    <Version>5</Version>
    <use>1</use>
    <Class type="webtool.packet.TextUsable">
     <Version>4</Version>
     <charset nil="true"/>
     <text></text>
     <type>text/plain</type>
    </Class>
    <Class type="webtool.tool.InputUsableDataSource">
     <Version>1</Version>
     <columnName nil="true"/>
    </Class>
   </Class>
  </Class>
 </Class>
</SOAtestProject>
