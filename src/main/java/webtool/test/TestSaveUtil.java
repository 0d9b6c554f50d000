/*
 * Writes a Test to its file in either binary object-serialization form or XML, then records a
 * CRC32 checksum so isDirty can later tell whether the test in memory has changed. save checks
 * that the test has a plain file location, may back up the existing file, and streams the test
 * through a CheckedOutputStream. On success it records a recent file, passes the file to
 * Communicator, shows a saved message and may make the file the open test; any failure marks the
 * test corrupted and is rethrown. isDirty reserializes the test in binary form into a discarding
 * stream and compares CRCs, while saveAs points the test at a new file unless another open tree
 * already holds it.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationUtil;
import com.ellelia.util.NullOutputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationOutputContext;
import com.ellelia.xml.XMLSerializationOutput;
import com.ellelia.xml.XMLSerializationOutputCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import webtool.app.Communicator;
import webtool.app.ServicePack;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class TestSaveUtil {

  private static final String STR_TESTS = TestConstants.get( "tests" );

  /**
   * Process-wide switch, on by default; when false, every later save skips the file size check.
   */
  private static boolean _checkMaxSize = true;
  
  public static void save( final Test test, boolean saveAs ) throws IOException {
    save(test, saveAs, true);
  }

  /**
   * The format preference is read on every call, so a change takes effect on the next save.
   */
  private static void save( final Test test, boolean saveAs, boolean setAsOpenTest ) throws IOException {
    // format 1 means XML
    boolean useXML = AppPreferenceProvider.getMiscPreferenceProvider().getTestFileFormat() == 1;
    save( test, saveAs, setAsOpenTest, useXML );
  }

  public static void save( final Test test, boolean saveAs, boolean setAsOpenTest, boolean useXML ) throws IOException {
    // A null test gets the same "No file specified" error as a test with no file.
    BaseLocation file = (test != null ? test.getFile() : null);
    if (file == null) {
      throw new IOException("No file specified.");
    }
    // Only BaseFile locations give a java.io.File; any other location is rejected before anything
    // is opened or written.
    if (!(file instanceof BaseFile)) {
      throw new IOException(WebtoolConstants.get("cannot.save.compound",file));
    }
    File outFile = ((BaseFile) file).getFile();
    
    // Backup runs only on a plain save of a test not marked corrupted, and only if the preference
    // asks for it; a backup failure shows a message but the save goes on.
    if ( AppPreferenceProvider.getMiscPreferenceProvider().getDefaultFileBackup()
         && !saveAs && !test.isCorrupted && (outFile != null)) {
      try {
        FileUtil.backup(outFile.getAbsolutePath());
      } catch (IOException e) {
        // open test could not be backed up
        AppLogger.showMessage(WebtoolConstants.get("unable.to.save.compound2",outFile.getName())
            , 0);
      }
    }

    WebtoolApp app = WebtoolApp.getWebtoolApp();
    CRC32 crc = new CRC32();
    // Opening the FileOutputStream replaces the old contents at once; the CRC takes in every byte
    // written through os.
    OutputStream os = new CheckedOutputStream(new FileOutputStream(outFile), crc);
    SerializationOutput out;
    try {
      // The finally block below doesn't cover this call, so the stream is closed here when the
      // serializer can't be created.
      out = createSerializationOutput(os, useXML);
    } catch (IOException e) {
      os.close();
      throw e;
    }
    boolean saved = false;

    try {
      testWriteOn(test, out);
      test.isCorrupted = false;
      TestPlugIn plugIn = (TestPlugIn)App.getAppPlugIn(TestPlugIn.class);
      
      if ( plugIn != null ) {
        plugIn.addRecentFile( file );
      }
      
      Communicator.save( outFile, STR_TESTS );
      WebtoolApp.showSavedMessage( outFile );
      
      if (setAsOpenTest && App.getAppConsole() != null) {
        app.setOpenTestFile( file );
        App.getAppConsole().updateTitle();
      }
      saved = true;
    } catch (IOException e) {
      test.isCorrupted = true;
      throw e;
    } catch (RuntimeException e) {
      test.isCorrupted = true;
      throw e;
    } catch ( Throwable t ) {
      test.isCorrupted = true;
      AppLogger.logException( t );
      if (t instanceof Error) {
        throw (Error) t;
      }
      throw new IOException(t);
    } finally {
      // crc is read only after close, so bytes the output writes while closing are counted as
      // well.
      out.close();
      // The checksum is taken in every case, even from a partial write, and isDirty later compares
      // against it. isDirty hashes the binary form, so a completed XML save records that form's checksum.
      test.checksum = (useXML && saved) ? binaryChecksum(test) : crc.getValue();
    }
    
    // The check runs after the file is written and the checksum set, so an oversized file stays on
    // disk and the test counts as saved even though MaxFileSizeException is thrown.
    if (_checkMaxSize) {
    	checkMaxSize(outFile);
    }
  }

  private static void checkMaxSize( File outFile ) throws IOException {
	  if (outFile != null) {
		  long length = outFile.length();
		  MiscPreferenceProvider miscProvider = AppPreferenceProvider.getMiscPreferenceProvider();
		  if (miscProvider != null) {
			  int maxSize = miscProvider.getMaxFileSize();
			  if (maxSize < 1) {
				  maxSize = 1;
			  }
			  // Example: a limit of 5 gives 5 * 1024 * 1024 = 5242880 bytes; settings below 1 are
			  // raised to 1 MB first. The long literal keeps the product from overflowing int.
			  long maxLength = maxSize * 1024L * 1024;
			  if (length > maxLength) {
				  Object[] objs = new Object[]{ length,/* Bytes */
	                              maxSize /* MBS */};   
	              throw new MaxFileSizeException(TestConstants.get( "max.file.size.compound", objs));
			  }
		  }
	  }
  }
  
  /**
   * A null test or one without a file counts as dirty, as does any failure to reserialize (after
   * logging).
   */
  public static boolean isDirty(final Test test) {
    try {
      if (test == null || test.getFile() == null) {
        return true;
      }
      return binaryChecksum(test) != test.checksum;
    } catch (IOException e) {
      AppLogger.logException(e);
      return true;
    }
  }

  /**
   * Serializes into a NullOutputStream, so only the CRC of the binary form is produced and nothing
   * reaches disk.
   */
  private static long binaryChecksum(Test test) throws IOException {
    CRC32 crc = new CRC32();
    OutputStream os = new CheckedOutputStream(new NullOutputStream(), crc);
    SerializationOutput out = createSerializationOutput(os, false);
    try {
      testWriteOn(test, out);
    } finally {
      out.close();
    }
    return crc.getValue();
  }

  /**
   * The test's location stays registered only while writeOn runs and is removed even if writing
   * throws.
   */
  protected static void testWriteOn(Test test, SerializationOutput out) throws IOException {
    BaseLocationUtil.addRegisteredBaseLocation(test.getFile());
    try {
      test.writeOn(out);
    } finally {
      BaseLocationUtil.removeRegisteredBaseLocation();
    }
  }

  public static void saveAs( Test test, File theFile ) throws IOException {
    saveAs(test,theFile,true);
  }

  /**
   * A null test is ignored. If the target file is open in a different tree panel, only a message
   * is shown; otherwise the test's file is replaced and saved with saveAs true, which skips the
   * backup.
   */
  public static void saveAs( Test test, File theFile,
                             boolean setAsOpenTest ) throws IOException {
    if( test == null )
      return;

    TestTreePanel ttp = TestOpenUtil.getTestTreePanel(new BaseFile(theFile));
    
    if (ttp != test.testTreePanel && ttp != null) {      
      AppLogger.showMessage( 
                            WebtoolConstants.get("is.already.open.compound",theFile.getName()),
                            2 );
    } else {
      test.setFile( new BaseFile( theFile ) );
      save(test,true,setAsOpenTest); 
    }

  }
  
  private static SerializationOutput createSerializationOutput(OutputStream os, boolean useXML) throws IOException {
    SerializationOutput out = null;

    if (useXML) {
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      // The product version stays null when no WebtoolApp instance exists; both versions go into
      // the XML context.
      String productVersion = app != null? app.getVersionObject().toString() : null;
      String spVersion = ServicePack.getVersion();
      out = new XMLSerializationOutput(os, new SerializationOutputContext(productVersion, spVersion, new 
          XMLSerializationOutputCreator(), "SOAtestProject"));
    } else {
      out = new ObjectSerializationOutputStream(os);
    }
    
    return out;
  }

  public static void setCheckMaxSize( boolean check ) {
	  _checkMaxSize = check;
  }
}
