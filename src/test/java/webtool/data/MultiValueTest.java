package webtool.data;

import static org.junit.Assert.assertEquals;

import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.CopyUtil;

import org.junit.Test;

/**
 * A value that is either fixed or read from a data source column: saved with its choice, and the
 * column filled by an earlier tool's extraction in the same run.
 */
public class MultiValueTest {

  @Test
  public void testColumnWrittenByExtractionIsRead() throws Exception {
    MultiValue value = new MultiValue("fixed", "Extracted: id", true);
    MultiValue copy = (MultiValue)CopyUtil.copy(value);
    assertEquals("fixed", copy.getFixedValue());

    TopBatchContext run = TopBatchContext.create();
    new VirtualDataSourceCreatorImpl().writeValue(run, null, "Extracted: id", "42");
    assertEquals("42", copy.getValue(run));

    copy.setFixedValue("other");
    copy.selectFixedValue();
    assertEquals("other", ((MultiValue)CopyUtil.copy(copy)).getValue(run));
  }
}
