package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.NumberCellRenderer;
import com.ellelia.net.FTPConnection;
import com.ellelia.swing.SwingUtil;
import com.ellelia.textedit.PartialTextEdit;
import com.ellelia.textedit.TextEdit;
import com.ellelia.textedit.TextEditManager;
import com.ellelia.util.AppLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.Location;
import webtool.site.StaticItem;

/**
 * A dialog listing the text edits associated with compound pages
 * (like "replace" or "insert text at").
 * The user can delete edits, or perform them, in which case the compound page
 * is flushed as a static page with the edits incorporated.
 */
public class TextEditDialog extends JDialog 
{
	private static final String STR_FILE_NAME = WebtoolConstants.get( "file.name" );
	private static final String STR_FOLLOWING_EDITS_CURRENTLY = WebtoolConstants.get( "the.following.edits.are" );
	private static final String STR_OFFSET = WebtoolConstants.get( "offset" );
	private static final String STR_CHANGE = WebtoolConstants.get( "change" );
	private static final String STR_NOT_YET = WebtoolConstants.get( "not.yet" );
	private static final String STR_DELETE = WebtoolConstants.get( "delete" );
	private static final String STR_PERFORM_EDITS = WebtoolConstants.get( "perform.edits" );
	private static final String STR_NO_EDITS_SELECTED = WebtoolConstants.get( "no.edits.selected.to" );
	
	private static final String NL_CENTER = "Center";
	private static final String NL_SOUTH = "South";
	
	private static final int FILENAME_COL = 0;
	private static final int OFFSET_COL = 1;
	private static final int MESSAGE_COL = 2;
	private static final int NUM_OF_COLS = 3;
	
	DefaultTableModel model;
	JTable table;
	
	Vector items;
	Vector tableEntries = new Vector();
	
	int codeError = 0;
	int longestCell = 0;
	
	
	/**
	 * Creates new TextEditDialog for a single compound page.
	 * 
	 * @param item - compound page.
	 * @param msg - dialog title.
	 */
	public TextEditDialog( StaticItem item, String msg )
	{
		// The dialog is modal and owned by the console. buildDialogLayout() ends in show(), which
		// blocks for a modal dialog, so this constructor returns only after the dialog is closed.
		super( App.getApp().getConsole(), msg, true );
		
		//create vector with just one item so the same layout code handles it.
		Vector temp = new Vector();
		temp.add( item );
		
		items = temp;

		buildDialogLayout();
	}
	
	
	/**
	 * Creates new TextEditDialog for several compound pages.
	 * 
	 * @param items - compound items.
	 * @param msg - dialog title.
	 */
	public TextEditDialog( Vector items, String msg )
	{
		super( App.getApp().getConsole(), msg, true );
		this.items = items;
		
		buildDialogLayout();
	}
	
	
	/**
	 * Constructs contents of dialog.
	 */
	private void buildDialogLayout()
	{
		GridBagLayout bag = new GridBagLayout();
		JPanel panel = new JPanel( bag );

		GridBagConstraints c = new GridBagConstraints();

		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;

		c.gridx = 0;
		c.gridy = 0;
		JLabel label = new JLabel( STR_FOLLOWING_EDITS_CURRENTLY );
		
		bag.setConstraints( label, c );

		panel.add( label );

		// Cells are read-only; the table is only for viewing and selecting edits.
		model = new DefaultTableModel()
		{
			public boolean isCellEditable( int row, int col )
			{
				return false;
			}
		};

		model.addColumn( STR_FILE_NAME );
		model.addColumn( STR_OFFSET );
		model.addColumn( STR_CHANGE );

		table = new JTable( model );

		// Auto-resize is off so fitted column widths are kept. fillColumnRight() is called on
		// dialog resize and on header drag to use up the remaining width.
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		table.getTableHeader().setReorderingAllowed( false );
	
		TableColumn col = table.getColumnModel().getColumn( OFFSET_COL );
	
		//right justify offset values.
		col.setCellRenderer( new NumberCellRenderer() );
		
		model.addTableModelListener( new TableModelListener()
		{
			public void tableChanged( TableModelEvent e )
			{
				// Only inserted rows trigger a refit. longestCell is passed in and stored again,
				// so each insert continues from the previous result.
				if( e.getType() == TableModelEvent.INSERT )
				{
					longestCell = SwingUtil.fitColumns(
						table, e.getFirstRow(), e.getLastRow(), longestCell, true );
				}
			}
		} );

		// Rows are added before pack(), so the insert listener sizes the columns before the first
		// layout.
		for( Iterator it = items.iterator(); it.hasNext(); )
		{
			addTextEditsToTable( (StaticItem)it.next() );
		}

		table.getTableHeader().addMouseMotionListener( new MouseMotionAdapter()
		{
			public void mouseDragged( MouseEvent e )
			{
				SwingUtil.fillColumnRight( table );
			}
		} );
		
		JScrollPane scroll = new JScrollPane( table );

		Border inner = BorderFactory.createEtchedBorder();
		Border outer = BorderFactory.createEmptyBorder( 5, 15, 5, 15 );

		scroll.setBorder( BorderFactory.createCompoundBorder( outer, inner ) );

		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1D;
		c.weighty = 1D;
		
		bag.setConstraints( scroll, c );
		
		panel.add( scroll );
		
		addComponentListener( new ComponentAdapter()
		{
			public void componentResized( ComponentEvent e )
			{
				SwingUtil.fillColumnRight( table );
			}
		} );
		
		getContentPane().add( panel, NL_CENTER );

		panel = new JPanel();

		JButton button = new JButton( STR_NOT_YET );
		
		button.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				close();
			}
		} );

		panel.add( button );
		
		button = new JButton( STR_DELETE );

		button.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				remove();
			}
		} );

		panel.add( button );

		button = new JButton( STR_PERFORM_EDITS );

		button.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// The dialog is disposed first and the pages are edited afterwards, one at a time.
				// When one page fails, doEdits() shows a message and returns, and the loop goes on
				// to the next page.
				close();
			
				for( Iterator it = items.iterator(); it.hasNext(); )
				{
					doEdits( (StaticItem)it.next() );
				}
			}
		} );

		panel.add( button );
		
		getContentPane().add( panel, NL_SOUTH );
		
		pack();

		DialogUtil.centerDialog( App.getApp().getConsole(), this );
	
		// Columns are only fitted when there is at least one row.
		if( model.getRowCount() > 0 )
		{
			SwingUtil.fitColumns( table );
		}

		show();
	}
	
	
	/**
	 * Adds compound item text edits to table.
	 *
	 * @param item - compound page.
	 */
	private void addTextEditsToTable( StaticItem item )
	{
		TextEditManager manager = 
			(TextEditManager)item.getData( "textedits" );
			
		// Each item must carry a TextEditManager under "textedits". Each edit adds one model row
		// and one table entry in the same order, so row i and tableEntries element i always
		// describe the same edit. remove() relies on this.
		for( Iterator it = manager.iterator(); it.hasNext(); )
		{
			TextEdit te = (TextEdit)it.next();

			Object[] row = new Object[3];
			
			row[FILENAME_COL] = item;
			
			if( te instanceof PartialTextEdit )
			{
				row[OFFSET_COL] = new Integer( ((PartialTextEdit)te).getStart() );
			}
			else
			{
				// Only partial edits have an offset; other edits show a blank cell.
				row[OFFSET_COL] = "";
			}
		
			row[MESSAGE_COL] = te.basicMessage();

			model.addRow( row );
		
			//remember table entry so we know what text edits to delete.
			tableEntries.add( new TextEditTableEntry( item, te ) );
		}
	}


	/**
	 * Remove selected text edits from compound page and update its icon.
	 */
	private void remove()
	{
		int[] sel = table.getSelectedRows();
		
		if( sel == null || sel.length == 0 )
		{
			AppLogger.showMessage( STR_NO_EDITS_SELECTED, 1 );
			return;
		}

		// getSelectedRows() gives indices in ascending order, and each deletion moves the later
		// rows up by one. Subtracting the count already removed keeps the index right. For
		// example, with rows {2, 5} selected, row 2 is removed and then row 5 - 1 = 4.
		int offset = 0;
		
		for( int i=0; i<sel.length; i++ )
		{
			int row = sel[i] - offset;

			TextEditTableEntry entry = (TextEditTableEntry)tableEntries.elementAt( row );

			StaticItem item = entry.getItem();
			
			//get text edit manager and remove selected text edit from it.
			TextEditManager tem = 
				(TextEditManager)item.getData( "textedits" );
			
			// Removing the edit from the manager is what drops it from the page; removing the
			// table row only updates the display.
			tem.remove( entry.getTextEdit() );
			
			//update table models and remove this edit from there.
			tableEntries.removeElementAt( row );
			model.removeRow( row );
			
			//update item icon.
			item.iconStateChanged();
			
			offset++;
		}
		
		//when table is empty, close dialog.
		if( model.getRowCount() == 0 )
		{
			close();
		}
	}
	
	
	/**
	 * Perform remaining text edits on a specified compound item.
	 *
	 * @param item - compound item.
	 */
	private void doEdits( StaticItem item )
	{
		//get this application instance so we can request temp files from it.
		WebtoolApp wapp = WebtoolApp.getWebtoolApp();
		
		//get text edits associated with compound page.
		TextEditManager manager = 
			(TextEditManager)item.getData( "textedits" );

		//get temp file to save source static page to.
		File fiOriginal;
		
		try
		{
			// This temp file holds an unedited copy of the source page.
			fiOriginal = wapp.getTempFilename();
		}	
		catch( IOException ioex )
		{
			AppLogger.logException( ioex );
			AppLogger.showMessage(
				WebtoolConstants.get( "ioexception.editing.compound", item.getRelativePath(), ioex ) );
			return;
		}
	
		FTPConnection ftpc = null;
		
		//get original location of this static page.
		Location locSource = item.getSource();
		
		InputStream ins = null;

		// The local copy is tried first. If it is missing but the location has FTP, the method
		// falls through to the FTP read below instead of failing.
		if( locSource.isLocal() )
		{
			try
			{
				ins = new FileInputStream( item.getPathname() );
			}
			catch( FileNotFoundException fnfex )
			{
				AppLogger.logException( fnfex );

				if( !locSource.hasFTPConnection() )
				{
					AppLogger.showMessage(
						WebtoolConstants.get( "unable.to.load.compound5", item.getName() ), 0 );
					fiOriginal.delete();
					return;
				}
				
				//otherwise, try to read the file via ftp.
				AppLogger.showMessage(
					WebtoolConstants.get( "unable.to.load.compound6", item.getName() ), 0 );
			}
		}

		// At this point ins is null if the source is not local or the local read failed.
		if( locSource.hasFTPConnection() && ins == null )
		{
			try
			{
				ftpc = locSource.connectFTP( (JFrame)getOwner(), false );
				ins = ftpc.openDangerousInputStream( item.getRelativePath( locSource ) );
			}
			catch( Exception ex )
			{
				AppLogger.logException( ex );
				
				AppLogger.showMessage(
					WebtoolConstants.get( "unable.to.flush.compound", item.getRelativePath() ), 0 );

				fiOriginal.delete();
				
				//failing to disconnect is ignored.
				try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
				return;
			}
		}
		else if( ins == null )
		{
			AppLogger.showMessage(
				WebtoolConstants.get( "unable.to.flush.compound", item.getName() ), 0 );
			fiOriginal.delete();
			//failing to disconnect is ignored.
			try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
			return;
		}

		try
		{
			//write contents of source static page to a temp file.
			FileOutputStream fouts = new FileOutputStream( fiOriginal );
			
			FileUtil.copy( ins, fouts );
		}
		catch( Exception ex )
		{
			AppLogger.logException( ex );
			AppLogger.showMessage(
				WebtoolConstants.get( "unable.to.flush.compound2", item.getName() ), 0 );
			fiOriginal.delete();
			//failing to disconnect is ignored.
			try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
			return;
		}
		
		//failing to disconnect is ignored.
		try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
		
		//get target temp file.
		File fiCreated = null;
		
		try
		{
			// process() reads fiOriginal and writes the edited text to fiCreated; the source page
			// is not touched until the copy below.
			fiCreated = wapp.getTempFilename();
			
			//perform text edits
			manager.process( fiOriginal, fiCreated );
		}
		catch( IOException ioex )
		{
			AppLogger.showMessage(
				WebtoolConstants.get( "ioexception.editing.compound", item.getRelativePath(), ioex ) );
			AppLogger.logException( ioex );
			
			//clean up and bail out.
			fiOriginal.delete();
			if( fiCreated != null ) fiCreated.delete();

			//failing to disconnect is ignored.
			try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
			return;
		}

		//write static page with edits incorporated back to original location.
		OutputStream outs = null;

		//if the source was not read via ftp, write it locally.
		if( ftpc == null )
		{
			try
			{
				outs = new FileOutputStream( item.getPathname() );
			}
			catch( FileNotFoundException fnfex )
			{
				AppLogger.logException( fnfex );

				if( !locSource.hasFTPConnection() )
				{
					AppLogger.showMessage(
						WebtoolConstants.get( "unable.locally.update.compound", item.getName() ) );

					//clean up and bail.
					fiOriginal.delete();
					fiCreated.delete();
					return;
				}
				
				AppLogger.showMessage(
					WebtoolConstants.get( "unable.locally.update.compound2", item.getName() ) );
			}
		}
		if( outs == null )
		{
			try
			{
				// Any read connection was already closed, so a new one is opened for writing.
				ftpc = locSource.connectFTP( (JFrame)getOwner(), false );
				outs = ftpc.openDangerousOutputStream( item.getRelativePath( locSource ) );
			}
			catch( Exception ex )
			{
				AppLogger.logException( ex );
				AppLogger.showMessage(
					WebtoolConstants.get( "unable.to.flush.compound3", item.getRelativePath() ) );
				fiOriginal.delete();
				fiCreated.delete();
				//failing to disconnect is ignored.
				try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
				return;
			}
		}
	
		try
		{
			//now, we copy text edited file back over source static page.
			FileInputStream fins = new FileInputStream( fiCreated );
			
			// This overwrites the source page with the edited copy.
			FileUtil.copy( fins, outs );
		}
		catch( Exception ex )
		{
			AppLogger.logException( ex );
			AppLogger.showMessage(
				WebtoolConstants.get( "unable.to.flush.compound2", item.getName() ) );
			fiOriginal.delete();
			fiCreated.delete();
			//failing to disconnect is ignored.
			try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
			return;
		}

		//clean up.
		fiOriginal.delete();
		fiCreated.delete();

		//failing to disconnect is ignored.
		try{ if( ftpc != null ) ftpc.disconnect(); } catch( Exception e ){}
		
		//file has been flushed, so mark it as a static page.
		item.clearData( "component" );

		//update table item.
		item.iconStateChanged();
	}
	

	/**
	 * Close the dialog.
	 */
	void close()
	{
		// Used by the "not yet" button, by the perform button before editing, and by remove() once
		// the table is empty.
		setVisible( false );
		dispose();
	}
}
