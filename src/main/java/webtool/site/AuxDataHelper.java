package webtool.site;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
  * This class is used by serialization methods of AuxData users
  * to handle auxdata inside of them.
  */
public class AuxDataHelper
{
	private static final String NL_WEBTOOL_BROWSER_BROWSERSNAPSHOT = "webtool.browser.BrowserSnapshot";
	private static final String NL_WEBTOOL_PATH_BROWSERSNAPSHOT = "webtool.path.BrowserSnapshot";
	
	public static void writeOn(AuxData data, SerializationOutput out, boolean cache) throws IOException
	{
		out.startClass(data); // Not really logical 
		out.writeClassName();
		out.writeIntVersion(1);
		out.writeBufferedObject(new AuxDataExternalizable(data, cache));
		out.endClass();
	}
	
	public static AuxData readFrom(SerializationInput in, boolean cache, Branch parent) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String name = in.readClassName();
		int ver = in.readIntVersion();
		if (ver != 1) throw new IOException();
		AuxData data;
		try
		{
			name = getUpdatedName(name);
						
			Class toolClass = App.lookupClass(name);
			data = (AuxData)toolClass.newInstance();
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
			in.skip(in.readInt(""));
			return null;
		}
		
		if (data instanceof RelocatableBranch) ((RelocatableBranch) data).setParentBranch(parent);
		
		AuxDataExternalizable ade = new AuxDataExternalizable(data, cache);
		in.readBufferedObject(ade, null);
		
		in.endClass();
		
		AuxData data2 = ade.getReadData();
		if (data2 instanceof RelocatableBranch) ((RelocatableBranch) data2).setParentBranch(parent);
		return data2;
	}
	
	/**
	 * Writes data map to SerializationOutput.
	 * All the data entries which are AuxData objects and isTransient()=false will be written in the following format:<br>
	 *	<br>
	 *<pre>
	 *			 Begin list Header or count
	 *			 Begin item
	 *			 Key                           // String
	 *			 Begin AuxData
	 *				Nested AuxData name        // String
	 *				Nested AuxData version     // int
	 *				Nested AuxData size        // int
	 *				Nested AuxData raw data 
	 *			 End AuxData
	 *			 End item
	 *		...
	 *			 End list
	 *</pre>			
	 * @param out output stream
	 * @param map data map
	 * @throws IOException
	 */
	public static void writeAuxData(SerializationOutput out, Map<String,?> map) throws IOException
	{
		Hashtable<String,AuxData> serializableData = new Hashtable<>();
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				Object data = entry.getValue();
				if (data instanceof AuxData && !((AuxData) data).isTransient()) {
					serializableData.put(entry.getKey(), (AuxData) data);
				}
			}
		}
		
		int size = serializableData.size();
		out.startList("auxDataValue",size);
		
		for (Map.Entry<String, AuxData> entry : serializableData.entrySet()) {
			out.prepareForListItem();
			out.writeUTF(entry.getKey(), "key");
			AuxDataHelper.writeOn(entry.getValue(), out, false);
		}
		
		out.endList();
	}
	
	/**
	 * Reads data map from SerializationInput.
	 * The data entries as AuxData objects will be inserted to provided data map/
	 * 
	 * @param in input stream
	 * @param map map where the read entries will be inserted. 
	 * @param parent parent branch of the data
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void readAuxData(SerializationInput in, Map<String,AuxData> map, Branch parent) throws IOException, ClassNotFoundException
	{
		int size = in.startList("auxDataValue");
		
		String key;
		AuxData aux;
		for (int i = 0; i < size; ++i) {
			in.prepareForListItem();
			key = in.readUTF("key");
			aux = AuxDataHelper.readFrom(in, false, parent);
			if (aux != null) {
				map.put(key, aux);
			}
		}
		
		in.endList();
	}
	
	 /**
	  * This includes all cases where the class name is changed. 
	  */
	private static String getUpdatedName(String name)
	{
		if(name.equals(NL_WEBTOOL_BROWSER_BROWSERSNAPSHOT))
		{
			name = NL_WEBTOOL_PATH_BROWSERSNAPSHOT;
		}
		
		return name;
	}
	
	private static class AuxDataExternalizable implements ParasoftExternalizable
	{
		private AuxData data;
		private boolean cache;
		private AuxData readData;
		
		private AuxDataExternalizable(AuxData data, boolean cache)
		{
			this.data = data;
			this.cache = cache;
		}
		
		public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException
		{
			readData = data.load(input, cache);
			if (readData == null)
			{
				readData = data;
				readData.readExternal(input, cache);
			}
		}
		
		public void writeExternal(SerializationOutput output) throws IOException
		{
			data.writeExternal(output, cache);
		}
		
		private AuxData getReadData()
		{
			return readData;
		}
	}
}
