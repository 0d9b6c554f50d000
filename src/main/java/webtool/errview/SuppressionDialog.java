/*
 * Builds a modal dialog in which the user picks what to suppress from one radio group and how
 * (temporarily or permanently) from a second, then, on OK, turns that choice into a Suppression.
 * One constructor serves an error and the other a static item such as a file or directory. The OK
 * handler closes the dialog first, then passes the suppression either to the ErrorView's suppress,
 * together with the project, when the permanent button is selected, or to its hide otherwise. The
 * dialog never applies a suppression itself.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ModalDialog;
import com.ellelia.util.AppLogger;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

/** Dialog for suppressing messages */
public class SuppressionDialog extends ModalDialog{

  private static final String STR_SUPPRESS_MESSAGES = WebtoolConstants.get( "suppress.messages" );
  private static final String STR_WHAT_SUPPRESS = WebtoolConstants.get( "what.to.suppress" );
  private static final String STR_TEMPORARILY_UNTIL_NEXT = WebtoolConstants.get( "temporarily.until.the.next" );
  private static final String STR_PERMANENTLY_INCLUDING_FUTURE = WebtoolConstants.get( "permanently.including.future.sessions" );
  private static final String STR_HOW_SUPPRESS = WebtoolConstants.get( "how.to.suppress" );
  private static final String STR_OK = WebtoolConstants.get( "ok" );
  private static final String STR_CANCEL = WebtoolConstants.get( "cancel" );
  private static final String NL_NORTH = "North";
  private static final String NL_CENTER = "Center";
  private static final String NL_UNEXPECTED_CASE = "Unexpected case!";
  private static final String NL_SOUTH = "South";
  
  /**
   * Scope buttons for the error constructor; each may be null when its option is not offered, so
   * the OK handler null-checks them before reading selection.
   */
  private JRadioButton supprFile;
  private JRadioButton supprError;
  private JRadioButton supprErrorFile;
  /**
   * Buttons supplied by the error; a button's index in this array is the index later handed back
   * to error.createSuppression.
   */
  private JRadioButton[] supprOther;
  
  /**
   * Exactly one of these two is selected; perm routes the suppression to win.suppress, otherwise
   * it goes to win.hide.
   */
  private JRadioButton temp;
  private JRadioButton perm;
  
  /**
   * Referring page of the error; null means no scope panel is built and OK uses
   * error.createSuppression(-1).
   */
  private WebItemReference page;
  
    
  /** Create a suppression dialog for an error */
  public SuppressionDialog( final ErrorView win, final ErrorContext error )
  {
    super( STR_SUPPRESS_MESSAGES,
            "results.htm#1005428" );

    page = error.getReferringPage();
    // Without a referring page the whole "what" panel is skipped and only the "how" choice is
    // shown.
    if ( page != null )
    {
      supprError = new JRadioButton( WebtoolConstants.get( "just.this.error.compound",error.toString() ));
      supprError.setMnemonic( 'J' );
      supprError.setSelected( true );
      
      supprErrorFile = new JRadioButton( WebtoolConstants.get( "all.in.compound", error.getErrorDescription(), page ) );
      supprErrorFile.setMnemonic( 'L' );
      
      if ( error.showSuppressAllErrorsInFile() )
      {
        supprFile = new JRadioButton( WebtoolConstants.get( "all.errors.in.compound", page ) );
        supprFile.setMnemonic( 'A' );
        if ( supprError == null ) {
          supprFile.setSelected( true );
        }
      }
      else {
        supprFile = null;
      }
      
      // May return null, which is why both the panel builder and the OK handler test it before
      // looping.
      supprOther = error.getSpecificSuppressions();
      // One group for every scope button, including the error-supplied ones, so at most one scope
      // can be chosen.
      ButtonGroup group1 = new ButtonGroup();
      
      // Zero rows with one column lets the grid grow one row per added button.
      JPanel p = new JPanel( new GridLayout( 0, 1 ) );
      if ( supprError != null )
      {
        group1.add( supprError );
        p.add( supprError );
      }
      if ( supprErrorFile != null )
      {
        group1.add( supprErrorFile );
        p.add( supprErrorFile );
      }
      if ( supprFile != null )
      {
        group1.add( supprFile );
        p.add( supprFile );
      }
      if ( supprOther != null ) 
      {
        for ( int i = 0; i < supprOther.length; i++ )
        {
          group1.add( supprOther[i] );
          p.add( supprOther[i]);
        }
      }
      // Titled frame around the group, with an inner gap of 2 pixels on top and 5 on the other
      // sides.
      Border border = new CompoundBorder( new TitledBorder( null, STR_WHAT_SUPPRESS,
              TitledBorder.LEFT, TitledBorder.TOP ),
              new EmptyBorder( 2, 5, 5, 5 ) );
      p.setBorder(  border );
      getContentPane().add( NL_NORTH, p );
      
    }
    
    // Temporary is preselected, so pressing OK without changing it calls win.hide.
    temp = new JRadioButton (STR_TEMPORARILY_UNTIL_NEXT);
    temp.setMnemonic( 'T' );
    temp.setSelected( true );
    
    perm = new JRadioButton (STR_PERMANENTLY_INCLUDING_FUTURE);
    perm.setMnemonic( 'P' );
    
    ButtonGroup group2 = new ButtonGroup();
    group2.add( temp );
    group2.add( perm );
    
    JPanel p = new JPanel( new GridLayout( 0, 1 ) );
    p.add( temp );
    p.add( perm );
    Border border = new CompoundBorder( new TitledBorder( null, STR_HOW_SUPPRESS,
            TitledBorder.LEFT, TitledBorder.TOP ),
            new EmptyBorder( 2, 5, 5, 5 ) );
    p.setBorder(  border );
    getContentPane().add( NL_CENTER, p );
    
    // The panel variable is reused for the button row, which uses JPanel's default layout.
    p = new JPanel();
    
    JButton b = new JButton ( STR_OK  );
    b.addActionListener( new ActionListener()
    {
    
      @Override
      public void actionPerformed( ActionEvent e )
      {
        // Closing happens before the suppression is dispatched, on every path through this
        // handler.
        close();
        if ( page == null )
        {
          if ( perm.isSelected() )
            win.suppress( getProject( error ), error.createSuppression( -1 ) );
          else
            win.hide( error.createSuppression( -1 ) );
          return;
        }
  
        // Scope checks run in a fixed order and the first selected one builds the suppression and
        // returns.
        if ( SuppressionDialog.this.supprError != null && supprError.isSelected() )
        {
          SuppressSpecificError supp = new SuppressSpecificError ( error );
          if ( perm.isSelected() )
            win.suppress( getProject( error ), supp );
          else
            win.hide( supp );
          return;
        }
        
  
        if ( supprErrorFile != null && supprErrorFile.isSelected() )
        {
          boolean general = false;
          ErrorTypeSuppression supp = new ErrorTypeSuppression ( error, general );
          if ( perm.isSelected() )
            win.suppress( getProject( error ), supp );
          else
            win.hide( supp );
          return;
        }
        if ( supprFile != null && supprFile.isSelected() )
        {
          // The referring page is the same object held in page.
          SuppressFile supp = new SuppressFile (error.getReferringPage());
          if ( perm.isSelected() )
            win.suppress( getProject( error ), supp );
          else
            win.hide( supp );
          return;
        }
        
        // Finds the selected error-supplied button; its index i selects which suppression
        // createSuppression builds.
        if ( supprOther != null )
        {
          for ( int i = 0; i < supprOther.length; i ++ )
          {
            if ( supprOther[i].isSelected() )
            {
              Suppression supp = error.createSuppression( i );
              if ( perm.isSelected() )
                win.suppress( getProject( error ), supp );
              else
                win.hide( supp );
              return;
            }
          }
        }
        else
          AppLogger.firewall( NL_UNEXPECTED_CASE );
      }});
    p.add( b );
    
    b = new JButton ( STR_CANCEL );
    b.addActionListener( new ActionListener()
    {
    
      @Override
      public void actionPerformed(ActionEvent arg0) {
        close();
      }});
    p.add( b );
    
    getContentPane().add( NL_SOUTH, p );
    // Size is fixed by pack from the laid-out panels, then the dialog is centred and locked
    // against resizing.
    pack();
    App.centerDialog( this );
    setResizable( false );
  }
  
  /** Create a suppression dialog for an item (file or dir) */
  public SuppressionDialog( final ErrorView win, final StaticItem item )
  {
    super( STR_SUPPRESS_MESSAGES,
            "results.htm#1005428" );

    // Directories and files use different message keys, both filled with the item's relative path.
    if ( item instanceof WebDirectory )
      supprFile = new JRadioButton( WebtoolConstants.get( "all.errors.in.compound2", item.getRelativePath() ) );
    else
      supprFile = new JRadioButton (WebtoolConstants.get( "all.errors.in.compound", item.getRelativePath() ));
    supprFile.setMnemonic( 'A' );
    // This is the only scope option, so it starts selected and the group holds just one button.
    supprFile.setSelected( true );
    
    ButtonGroup group1 = new ButtonGroup();
    group1.add( supprFile );
    JPanel p = new JPanel( new GridLayout( 0, 1 ) );
    p.add( supprFile );
    Border border = new CompoundBorder( new TitledBorder( null, STR_WHAT_SUPPRESS,
            TitledBorder.LEFT, TitledBorder.TOP ),
            new EmptyBorder( 2, 5, 5, 5 ) );
    p.setBorder(  border );
    getContentPane().add( NL_NORTH, p );
    
    temp = new JRadioButton (STR_TEMPORARILY_UNTIL_NEXT);
    temp.setMnemonic( 'T' );
    temp.setSelected( true );
    
    perm = new JRadioButton (STR_PERMANENTLY_INCLUDING_FUTURE);
    perm.setMnemonic( 'P' );
    
    ButtonGroup group2 = new ButtonGroup();
    group2.add( temp );
    group2.add( perm );
    
    p = new JPanel( new GridLayout( 0, 1 ) );
    p.add( temp );
    p.add( perm );
    border = new CompoundBorder( new TitledBorder( null, STR_HOW_SUPPRESS,
            TitledBorder.LEFT, TitledBorder.TOP ),
            new EmptyBorder( 2, 5, 5, 5 ) );
    p.setBorder(  border );
    getContentPane().add( NL_CENTER, p );
    
    p = new JPanel();
    
    JButton b = new JButton ( STR_OK );
    b.addActionListener( new ActionListener()
    {
    
      @Override
      public void actionPerformed( ActionEvent e )
      {
        close();
        Suppression supp = null;
        // HTML items get a file suppression and directories a directory suppression; any other
        // item leaves supp null, so OK only closes the dialog.
        if ( item.isHTML() )
          supp = new SuppressFile( item );
        else if ( item instanceof WebDirectory )
          supp = new SuppressDirectory( (WebDirectory) item );
        if ( supp != null )
        {
          if ( perm.isSelected() )
            win.suppress( item.getProject(), supp );
          else
            win.hide( supp );
        }            
      }});
    p.add( b );
    
    b = new JButton ( STR_CANCEL );
    b.addActionListener( new ActionListener()
    {
    
      @Override
      public void actionPerformed(ActionEvent arg0) {
        close();
      }});
    p.add( b );
    
    getContentPane().add( NL_SOUTH, p );
    pack();
    // Centred relative to the application console rather than by App.centerDialog as in the error
    // constructor.
    DialogUtil.centerDialog(App.getApp().getConsole(), this);
    setResizable( false );
  }
  
  /**
   * Package-level helper that resolves the project for an error through ErrorView, used by the OK
   * handler for permanent suppressions.
   */
  static WebProject getProject( ErrorContext error )
  {
    return ErrorView.getProject( error );
  }
  
  
}
