/*
 * Opens a saved LogReport for the application's file-opening mechanism: it deserializes the report
 * from a buffered object stream, hands showReport to SwingUtil.invokeSoonest and returns the
 * report. A missing class or I/O failure is logged, an unable-to-load message is shown and null is
 * returned. The finally block closes both streams. Files are matched only by type name, never by
 * location.
 */
package webtool.path.log;

import com.ellelia.file.FileOpener;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.SerializationInput;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class LogReportOpener implements FileOpener
{
    private static final String NL_WEBTOOL_PATH_LOG = "webtool.path.log.LogReport";
    
	public LogReportOpener()
	{
	}

	public Object openFile(BaseLocation file)
	{
		SerializationInput in = null; 
		InputStream fis = null;
		try
		{
			fis = file.openInputStream();
			in = new ObjectSerializationInputStream( new BufferedInputStream( fis ) );
			// Final so the Runnable can capture it.
			final LogReport report = LogReport.readFrom(in);
			SwingUtil.invokeSoonest(new Runnable()
			{
			    public void run()
			    {
					report.showReport(WebtoolApp.getWebtoolApp().getWebtoolConsole());
			    }
			});
			return report;
		}
		catch (ClassNotFoundException e)
		{
			AppLogger.logException(e);
		}
		catch (IOException e)
		{
			AppLogger.logException(e);
		}
		finally
		{
			if ( fis != null )
			{
				try {fis.close();} catch ( IOException e) {}
			}
			if ( in != null )
			{
				try {in.close();} catch (IOException e) {}
			}
		}
		// Reached only after a caught exception, since success returns inside the try.
		AppLogger.showMessage(WebtoolConstants.get("unable.to.load.compound2", file.getName()), 0);
		return null;
	}

	public boolean matchesFile(BaseLocation file)
	{
		return false;
	}

	public boolean matchesFile(String type)
	{
		if ( type.equals(LogReportOpener.NL_WEBTOOL_PATH_LOG) )
		{
			return true;
		}
		return false;
	}

	public Vector getFileFilters()
	{
        return null;
    }
	
}
