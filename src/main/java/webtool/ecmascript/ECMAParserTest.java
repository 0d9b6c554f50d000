package webtool.ecmascript;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import webtool.ecmascript.node.AndModifyExpr;
import webtool.ecmascript.node.ArrayLiteral;
import webtool.ecmascript.node.ArrayRef;
import webtool.ecmascript.node.BinaryExpr;
import webtool.ecmascript.node.BitAndExpr;
import webtool.ecmascript.node.BitIorExpr;
import webtool.ecmascript.node.BitNotExpr;
import webtool.ecmascript.node.BitXorExpr;
import webtool.ecmascript.node.BlockStmt;
import webtool.ecmascript.node.BreakStmt;
import webtool.ecmascript.node.CallExpr;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.CompoundExpr;
import webtool.ecmascript.node.CompoundStmt;
import webtool.ecmascript.node.CondExpr;
import webtool.ecmascript.node.ConstantNode;
import webtool.ecmascript.node.ContinueStmt;
import webtool.ecmascript.node.DefaultVisitor;
import webtool.ecmascript.node.DeleteExpr;
import webtool.ecmascript.node.DivExpr;
import webtool.ecmascript.node.DivModifyExpr;
import webtool.ecmascript.node.DoWhileStmt;
import webtool.ecmascript.node.EEQExpr;
import webtool.ecmascript.node.EQExpr;
import webtool.ecmascript.node.FalseConstant;
import webtool.ecmascript.node.ForInStmt;
import webtool.ecmascript.node.ForStmt;
import webtool.ecmascript.node.FunctionDecl;
import webtool.ecmascript.node.GEExpr;
import webtool.ecmascript.node.GTExpr;
import webtool.ecmascript.node.IfStmt;
import webtool.ecmascript.node.InExpr;
import webtool.ecmascript.node.InstanceofExpr;
import webtool.ecmascript.node.IorModifyExpr;
import webtool.ecmascript.node.LEExpr;
import webtool.ecmascript.node.LShiftExpr;
import webtool.ecmascript.node.LShiftModifyExpr;
import webtool.ecmascript.node.LTExpr;
import webtool.ecmascript.node.LabelStmt;
import webtool.ecmascript.node.MinusExpr;
import webtool.ecmascript.node.MinusModifyExpr;
import webtool.ecmascript.node.ModExpr;
import webtool.ecmascript.node.ModModifyExpr;
import webtool.ecmascript.node.ModifyExpr;
import webtool.ecmascript.node.MultExpr;
import webtool.ecmascript.node.MultModifyExpr;
import webtool.ecmascript.node.NEEExpr;
import webtool.ecmascript.node.NEExpr;
import webtool.ecmascript.node.NegateExpr;
import webtool.ecmascript.node.NewExpr;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.NodeVisitor;
import webtool.ecmascript.node.NullConstant;
import webtool.ecmascript.node.NumberConstant;
import webtool.ecmascript.node.ObjectLiteral;
import webtool.ecmascript.node.ParenExpr;
import webtool.ecmascript.node.PlusExpr;
import webtool.ecmascript.node.PlusModifyExpr;
import webtool.ecmascript.node.PostDecrementExpr;
import webtool.ecmascript.node.PostIncrementExpr;
import webtool.ecmascript.node.PreDecrementExpr;
import webtool.ecmascript.node.PreIncrementExpr;
import webtool.ecmascript.node.RShiftExpr;
import webtool.ecmascript.node.RShiftModifyExpr;
import webtool.ecmascript.node.RegexpConstant;
import webtool.ecmascript.node.ReturnStmt;
import webtool.ecmascript.node.StringConstant;
import webtool.ecmascript.node.SwitchStmt;
import webtool.ecmascript.node.ThisDecl;
import webtool.ecmascript.node.TrueConstant;
import webtool.ecmascript.node.TruthAndExpr;
import webtool.ecmascript.node.TruthNotExpr;
import webtool.ecmascript.node.TruthOrExpr;
import webtool.ecmascript.node.TypeofExpr;
import webtool.ecmascript.node.UnaryExpr;
import webtool.ecmascript.node.UnaryPlusExpr;
import webtool.ecmascript.node.VarDecl;
import webtool.ecmascript.node.VarRef;
import webtool.ecmascript.node.VarStmt;
import webtool.ecmascript.node.VoidExpr;
import webtool.ecmascript.node.WhileStmt;
import webtool.ecmascript.node.WithStmt;
import webtool.ecmascript.node.XorModifyExpr;
import webtool.ecmascript.node.ZeroRShiftExpr;
import webtool.ecmascript.node.ZeroRShiftModifyExpr;

/**
 * A class that pretty-prints the parse trees for your parser.
 */
public class ECMAParserTest extends DefaultVisitor implements NodeVisitor
{
   /** The current number of tabs */
   protected static int currentTab = 0;

   /** The number of tabs for each level of child in the parse tree.
    * By default it's 2.
    */
   protected static int TAB = 2;

   /** Determines if you should print labels such as
    * NODE 1, OP 1, NAME, VALUE, STATEMENT, VARDECL, EXPRESSION,
    * INITIAL, NODE 2, etc.
    */
   protected static boolean labelsOn = false;

   /** Recursion (traversing subdirectories) is on or off */
   protected static boolean recursionOn = false;

   /** The extra indentation added for a printed label. */
   protected static int labelTab = 0;
   
   /** The number of Files Parsed OK */
   protected static int nFilesParsedOK = 0;
   
   /** The number of files parsed */
   protected static int nFilesParsed = 0;

   /**
    * Primary program
    *
    * @param args arguments from the command line
    */
   public static void main(String args[])
   {
      // Check for an -r and set recursion if found.
      for( int i=0; i<args.length; i++ )
         if( args[i].equals( "-r" ) )
            recursionOn = true;
         
      // Print out instructions if requested
      if (args.length == 0 || args[0].equals("?"))
      {
         // Usage is shown only when there are no arguments or the first one is "?". A "?" in a
         // later position is just treated as a directory name.
         System.out.println("JavaScript Parser Tester");
         System.out.println("Usage:  ECMAParserTest [directory] [.] [-r]");
         System.out.println("[directory] is the name of the directory");
         System.out.println("[.] denotes this current directory");
         System.out.println("[-r] recurses through subdirectories");
         // Exits before any parsing, so no summary line is printed.
         System.exit(0);
      }
      // Parse the files of each directory given on the command line
      for( int i=0; i<args.length; i++ ){
         // Every argument, "-r" and "?" included, is treated as a directory. One that does not
         // exist or is not a directory gives a null listing and is skipped in parseFiles.
         String filename = args[i];
         File fileDir = new File(filename);
         // "." stands for the current directory
         if( fileDir.getName().equals( "." ) )
         {
            // For ".", getAbsoluteFile() yields "<working dir>/.", so its parent is the working
            // directory itself. Without this step the directory's name would stay "." and it would
            // still be listed through that path.
            fileDir = fileDir.getAbsoluteFile().getParentFile();
         }
         // The flag is the same for every directory, because all arguments were scanned for "-r"
         // before any parsing began. "-r" works in any position.
         parseFiles( fileDir, recursionOn );
      }
      // With no .js files found, both counts are 0 and the float division 0/0 gives NaN, so the
      // percentage prints as "NaN%" rather than failing.
      System.out.println( nFilesParsedOK+" out of "+nFilesParsed+" files succeeded.  ("+(((float)nFilesParsedOK)/((float)nFilesParsed))*100.0f+"%)" );
   }

   /**
    * Parses all .js files in a directory, optionally recursing into subdirectories
    *
    * @param dir The directory we're going to recurse through
    * @param recurse should we recurse?
    */
   protected static void parseFiles( File dir, boolean recurse )
   {
      // listFiles() returns null when dir is not a directory or cannot be read. Such a directory
      // adds nothing to either count.
      File names[] = dir.listFiles();
      if( names == null )
      {
         return;
      }
      // Parse each file
      for( int j=0; j<names.length; j++ )
      {
         // The test is on the name only, so anything named *.js is counted as a file to parse,
         // even if it is a directory. A directory with such a name is never recursed into.
         if (names[j].getName().endsWith(".js" ))
         {
            // Counted before parsing, so files that fail to open or to parse still count toward
            // the total.
            nFilesParsed++;
            File file = names[j];
            ECMAScriptParser parser = null;
            FileReader reader = null;
            // Throwable rather than Exception, so Errors thrown while reading or parsing also
            // count as a failure instead of ending the whole run.
            try
            {
               // Parse the file and report any thrown exceptions.
               reader = new FileReader(file);
               parser = new ECMAScriptParser(reader);
               // Only whether Program() returns normally is recorded. No tree is printed here.
               parser.Program();
               // Reached only if Program() returned without throwing, so nFilesParsedOK never
               // exceeds nFilesParsed.
               nFilesParsedOK ++;
            }
            catch( Throwable e )
            {
               // The cause is not printed, only the file path.
               System.out.println( "File "+file.getAbsolutePath()+" failed." );
            }
            finally
            {
               if( reader != null )
               {
                  try
                  {
                     reader.close();
                  }
                  catch( IOException e )
                  {
                  }
               }
            }
         }
         else
         {
            // recurse
            if( recurse && names[j].isDirectory() && (names[j] != null) )
               parseFiles( names[j], recurse );
         }
      }
   }

   /**
    * Prints the visited node on its own line at the current indentation.
    *
    * @param n Node that is being visited
    */
   protected boolean action(Node n)
   {
      // Output the node that is being visited
      tab();
      // Always returns true. The node line is printed before any children, so the output is a
      // preorder listing of the tree.
      outputNode(n);
      System.out.print("\n");
      return true;
   }

   /**
    * This method is to display the tabs for each level of the parse tree.
    */
   protected static void tab()
   {
      // currentTab counts spaces, not tab characters. With TAB = 2, each level adds two spaces.
      for( int x=0;x<currentTab;x++ )
         System.out.print( " " );
   }

   /**
    * Increases the indentation and prints the label if labels are on.
    *
    * @param label the label to print
    */
   protected static void printLabel( String label )
   {
      // The child indent is applied even when labels are off, so nesting stays visible without
      // labels.
      currentTab += TAB;
      // Reset so that an empty or suppressed label adds nothing extra for the matching endLabel to
      // remove.
      labelTab = 0;
      // An empty label indents by TAB but prints no line.
      if( label.equals( "" ) )
         return;
      // Only output the label if labelOn is true.
      if( labelsOn )
      {
         tab();
         System.out.println( label+": " );
         // The label line sits at the new indent, and the children go TAB further. Example with
         // labels on: currentTab 0 becomes 2, "OP 1: " prints at 2 spaces, the children print at
         // 4, and endLabel subtracts 2+2 to return to 0.
         labelTab = TAB;
         currentTab += labelTab;
      }
   }

   /**
    * Undoes the indentation added by the last printLabel.
    */
   public static void endLabel()
   {
      // labelTab is one static value, overwritten by every printLabel, so this subtracts what the
      // most recent printLabel set, not necessarily the matching one. The indent returns to its
      // earlier value only while every label in the traversal is non-empty and labelsOn does not
      // change. Each printLabel must be paired with exactly one endLabel.
      currentTab -= (TAB+labelTab);
   }

   /**
    * Prints the simple class name, address and line of a node.
    *
    * @param node Node to print
    */
   public static void outputNode( Node node )
   {
      // Get class name
      String s = node.getClass().toString();
      // Class.toString() gives "class " plus the qualified name, so "class
      // webtool.ecmascript.node.VarRef" becomes "VarRef". For a class in the default package there
      // is no dot, and the "class " prefix is kept.
      if(s.lastIndexOf('.') != -1 )
      {
         s = new String(s.substring(1 + s.lastIndexOf('.')));
      }
      // Output Node
      System.out.print( s+" "+node.getAddress()+" [line "+node.getLine()+"]" );
   }

   //
   //  Visitor Routines
   //
   /**
    * Visitor method for a binary expression
    *
    * @param n Node that is being visited
    */
   protected void doBinaryOp( BinaryExpr n )
   {
      action(n);
      // OP 1 is always visited and printed before OP 2. Both operands are assumed non-null.
      printLabel( "OP 1" );
      n.getOp1().visit(this);
      endLabel();
      printLabel( "OP 2" );
      n.getOp2().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a unary expression
    *
    * @param n Node that is being visited
    */
   protected void doUnaryOp( UnaryExpr n )
   {
      action(n);
      printLabel( "OP" );
      n.getOp().visit(this);
      endLabel();
   }

   /**
    * This method is to output a NAME field with the string name s.
    *
    * @param s the string for the name
    */
   protected void printName( String s ){
      printLabel( "NAME" );
      tab();
      System.out.println( s );
      endLabel();
   }

   /**
    * This method is to output a VALUE field for the constant node n.
    *
    * @param s the string for the name
    * @param n the constantNode that should be printed.
    */
   protected void printValue( String s, ConstantNode n ){
      printLabel( "VALUE" );
      tab();
      System.out.println( n.toString() );
      endLabel();
   }

   /**
    * Visitor method for a ParenExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(ParenExpr n)
   {
      // Same layout as doUnaryOp, written out here.
      action(n);
      printLabel( "OP" );
      n.getOp().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a UnaryPlusExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(UnaryPlusExpr n)
   {
      doUnaryOp(n);
   }

   /**
    * Visitor method for a NegateExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(NegateExpr n)
   {
      doUnaryOp(n);
   }

   /**
    * Visitor method for a BitNotExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(BitNotExpr n)
   {
      doUnaryOp(n);
   }

   /**
    * Visitor method for a TruthNotExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(TruthNotExpr n){
      doUnaryOp(n);
   }

   /**
    * Visitor method for a PreDecrementExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(PreDecrementExpr n){
      doUnaryOp(n);
   }

   /**
    * Visitor method for a PreIncrementExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(PreIncrementExpr n){
      doUnaryOp(n);
   }

   /**
    * Visitor method for a PostDecrementExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(PostDecrementExpr n){
      doUnaryOp(n);
   }

   /**
    * Visitor method for a PostIncrementExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(PostIncrementExpr n){
      doUnaryOp(n);
   }

   /**
    * Visitor method for a TruthAndExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(TruthAndExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a TruthOrExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(TruthOrExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a LTExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(LTExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a LEExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(LEExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a GTExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(GTExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a GEExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(GEExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a InstanceofExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(InstanceofExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a InExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(InExpr n){
      doBinaryOp(n);
   }

   /**
    * Visitor method for a EQExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(EQExpr n)
   { 
      doBinaryOp(n);
   }

   /**
    * Visitor method for a NEExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(NEExpr n)
   { 
      doBinaryOp(n);
   }

   /**
    * Visitor method for a EEQExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(EEQExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a NEEExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(NEEExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a CompoundExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(CompoundExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a BitAndExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(BitAndExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a BitXorExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(BitXorExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a BitIorExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(BitIorExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a PlusExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(PlusExpr n)
   { 
      doBinaryOp(n);
   }

   /**
    * Visitor method for a MinusExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(MinusExpr n)
   {  
      doBinaryOp(n);
   }

   /**
    * Visitor method for a MultExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(MultExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a DivExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(DivExpr n)
   { 
      doBinaryOp(n);
   }

   /**
    * Visitor method for a ModExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(ModExpr n)
   { 
      doBinaryOp(n);
   }

   /**
    * Visitor method for a LShiftExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(LShiftExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a RShiftExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(RShiftExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a ZeroRShiftExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(ZeroRShiftExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a ModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(ModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a PlusModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(PlusModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a MinusModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(MinusModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a MultModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(MultModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a DivModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(DivModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a ModModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(ModModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a AndModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(AndModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a XorModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(XorModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a IorModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(IorModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a LShiftModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(LShiftModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a RShiftModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(RShiftModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a ZeroRShiftModifyExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(ZeroRShiftModifyExpr n)
   {
      doBinaryOp(n);
   }

   /**
    * Visitor method for a NewExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(NewExpr n)
   {
      action(n);
      // The constructed type is printed first, then each argument, numbered NODE 1, NODE 2, and so
      // on.
      printLabel( "TYPE" );
      n.getType().visit(this);
      endLabel();
      // With no argument list, only TYPE is printed.
      if( n.getArgs() != null ){
         Enumeration enumr = n.getArgs().elements();
         int nodeNumber = 0;
         while ( enumr.hasMoreElements() )
         {
            Node n2 = (Node)enumr.nextElement();
            nodeNumber++;
            printLabel( "NODE "+String.valueOf( nodeNumber ) );
            n2.visit(this);
            endLabel();
         }
      }
   }

   /**
    * Visitor method for a VarRef node
    *
    * @param n Node that is being visited
    */
   public void visit(VarRef n)
   {
      action(n);
      // The name shown is whatever the node's toString() returns.
      printName( n.toString() );
   }

   /**
    * Visitor method for a ArrayRef node
    *
    * @param n Node that is being visited
    */
   public void visit(ArrayRef n)
   {
      // Printed with the generic binary layout, as OP 1 and OP 2.
      doBinaryOp(n);
   }

   /**
    * Visitor method for a ComponentRef node
    *
    * @param n Node that is being visited
    */
   public void visit(ComponentRef n)
   {
      action(n);
      // Same OP 1 / OP 2 layout as doBinaryOp, written out here.
      printLabel( "OP 1" );
      n.getOp1().visit(this);
      endLabel();
      printLabel( "OP 2" );
      n.getOp2().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a CallExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(CallExpr n)
   {
      action(n);
      printLabel( "OP 1" );
      n.getOp1().visit(this);
      endLabel();
      Vector v =  n.getOp2();
      // A null argument list prints only the callee.
      if( v != null )
      {
         Enumeration enumr = v.elements();
         // Starts at 1 and is incremented before use, so arguments continue after the callee. For
         // f(a, b), OP 1 is f, OP 2 is a and OP 3 is b.
         int nodeNumber = 1;
         while ( enumr.hasMoreElements() )
         {
            Node n2 = (Node)enumr.nextElement();
            nodeNumber++;
            printLabel( "OP "+String.valueOf( nodeNumber ) );
            n2.visit(this);
            endLabel();
         }
      }
   }

   /**
    * Visitor method for a DeleteExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(DeleteExpr n)
   {
      doUnaryOp(n);
   }

   /**
    * Visitor method for a VoidExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(VoidExpr n)
   {
      doUnaryOp(n);
   }

   /**
    * Visitor method for a TypeofExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(TypeofExpr n)
   {
      doUnaryOp(n);
   }

   /**
    * Visitor method for a CondExpr node
    *
    * @param n Node that is being visited
    */
   public void visit(CondExpr n)
   {
      // The three operands are printed in order under OP 1, OP 2 and OP 3. All are assumed
      // non-null.
      action(n);
      printLabel( "OP 1" );
      n.getOp1().visit(this);
      endLabel();
      printLabel( "OP 2" );
      n.getOp2().visit(this);
      endLabel();
      printLabel( "OP 3" );
      n.getOp3().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a IfStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(IfStmt n)
   {
      action(n);
      printLabel( "CONDITION" );
      n.getCond().visit(this);
      endLabel();
      printLabel( "THEN" );
      n.getThen().visit(this);
      endLabel();
      // ELSE is printed only for an if that has an else branch.
      if( n.getElse() != null )
      {
         printLabel( "ELSE" );
         n.getElse().visit(this);
         endLabel();
      }
   }

   /**
    * Visitor method for a SwitchStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(SwitchStmt n)
   {
      action(n);
      printLabel( "INDEX" );
      n.getIndex().visit(this);
      endLabel();
      if( n.getBody() != null )
      {
         printLabel( "BODY" );
         n.getBody().visit(this);
         endLabel();
      }
   }

   /**
    * Visitor method for a LabelStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(LabelStmt n)
   {
      action(n);
      // The label's name is printed as a NAME field before the labelled statement.
      printName( n.getLabel().getName() );
      printLabel( "STATEMENT" );
      n.getStmt().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a BlockStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(BlockStmt n)
   {
      action(n);
      if( n.getBody() != null )
      {
         Enumeration enumr = n.getBody().elements();
         // Numbering starts at 1 per block and has no space, giving STATEMENT1, STATEMENT2, and so
         // on. An empty or null body prints only the block line.
         int nodeNumber = 0;
         while ( enumr.hasMoreElements() )
         {
            Node n2 = (Node)enumr.nextElement();
            nodeNumber++;
            printLabel( "STATEMENT"+String.valueOf( nodeNumber ) );
            n2.visit(this);
            endLabel();
         }
      }
   }

   /**
    * Visitor method for a WhileStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(WhileStmt n)
   {
      action(n);
      printLabel( "CONDITION" );
      n.getCond().visit(this);
      endLabel();
      printLabel( "BODY" );
      n.getBody().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a ReturnStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(ReturnStmt n)
   {
      action(n);
      // A return without a value prints only the node line.
      if( n.getBody() != null ){
         printLabel( "BODY" );
         n.getBody().visit(this);
         endLabel();
      }
   }

   /**
    * Visitor method for a CompoundStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(CompoundStmt n)
   {
      action(n);
      if( n.getBody() != null ){
         printLabel( "BODY" );
         n.getBody().visit(this);
         endLabel();
      }
   }

   /**
    * Visitor method for a DoWhileStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(DoWhileStmt n)
   {
      action(n);
      // BODY is printed before CONDITION, following the order of a do-while.
      printLabel( "BODY" );
      n.getBody().visit(this);
      endLabel();
      printLabel( "CONDITION" );
      n.getCond().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a BreakStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(BreakStmt n)
   {
      action(n);
      String label = n.getLabel();
      if( label != null )
      {
         printLabel( label );
         endLabel();
      }
   }

   /**
    * Visitor method for a ContinueStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(ContinueStmt n)
   {
      action(n);
      String label = n.getLabel();
      if( label != null )
      {
         printLabel( label );
         endLabel();
      }
   }

   /**
    * Visitor method for a WithStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(WithStmt n)
   {
      action(n);
      printLabel( "WITH" );
      n.getWith().visit(this);
      endLabel();
      printLabel( "BODY" );
      n.getBody().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a VarStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(VarStmt n)
   {
      action(n);
      // Unlike most lists here, getVars() is not checked for null.
      Enumeration enumr = n.getVars().elements();
      int nodeNumber = 0;
      while ( enumr.hasMoreElements() )
      {
         VarDecl var = (VarDecl)enumr.nextElement();
         nodeNumber++;
         // Numbered without a space, as VARDECL1, VARDECL2, and so on, starting at 1 per
         // statement.
         printLabel( "VARDECL"+String.valueOf( nodeNumber ) );
         var.visit(this);      
         endLabel();
      }     
   }

   /**
    * Visitor method for a ForStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(ForStmt n)
   {
      action(n);
      // Each clause is optional and keeps its fixed number, so a loop with only an update clause
      // prints EXPRESSION 3 alone.
      if( n.getE1() != null ){
         printLabel( "EXPRESSION 1" );
         n.getE1().visit(this);
         endLabel();
      }
      if( n.getE2() != null ){
         printLabel( "EXPRESSION 2" );
         n.getE2().visit(this);
         endLabel();
      }
      if( n.getE3() != null ){
         printLabel( "EXPRESSION 3" );
         n.getE3().visit(this);      
         endLabel();
      }
      // The body is always printed and is assumed non-null.
      printLabel( "BODY" );
      n.getBody().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a ForInStmt node
    *
    * @param n Node that is being visited
    */
   public void visit(ForInStmt n)
   {
      action(n);
      // Same rule as ForStmt: each of the two clauses is printed only when present, and keeps its
      // fixed number.
      if( n.getE1() != null ){
         printLabel( "EXPRESSION 1" );
         n.getE1().visit(this);
         endLabel();
      }
      if( n.getE2() != null ){
         printLabel( "EXPRESSION 2" );
         n.getE2().visit(this);
         endLabel();
      }
      printLabel( "BODY" );
      n.getBody().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a VarDecl node
    *
    * @param n Node that is being visited
    */
   public void visit(VarDecl n)
   {
      action(n);
      // NAME comes first, then INITIAL, which is printed only when the declaration has an
      // initializer.
      printName( n.getName() );
      if( n.getInitial() != null ){
         printLabel( "INITIAL" );
         n.getInitial().visit(this);
         endLabel(); 
      }
   }

   /**
    * Visitor method for a FunctionDecl node
    *
    * @param n Node that is being visited
    */
   public void visit(FunctionDecl n)
   {
      action(n);
      // NAME comes first. Then all parameters are printed under a single PARAMETERS label, each as
      // a VarRef with its own NAME and no per-parameter number.
      printName( n.getName() );
      if( n.getParms() != null ){
         printLabel( "PARAMETERS" );
         Enumeration enumr = n.getParms().elements();
         while ( enumr.hasMoreElements() ){
            // Every parameter element must be a VarRef. Any other type throws ClassCastException
            // here.
            VarRef var = (VarRef)enumr.nextElement();
            var.visit(this);
         }
         endLabel();
      }
      // The body is printed even when there are no parameters, and is assumed non-null.
      printLabel( "BODY" );
      n.getBody().visit(this);
      endLabel();
   }

   /**
    * Visitor method for a ThisDecl node
    *
    * @param n Node that is being visited
    */
   public void visit(ThisDecl n)
   {
      action(n);
   }

   /**
    * Visitor method for a NullConstant node
    *
    * @param n Node that is being visited
    */
   public void visit(NullConstant n)
   {
      action(n);
   }

   /**
    * Visitor method for a TrueConstant node
    *
    * @param n Node that is being visited
    */
   public void visit(TrueConstant n)
   {
      action(n);
   }

   /**
    * Visitor method for a FalseConstant node
    *
    * @param n Node that is being visited
    */
   public void visit(FalseConstant n)
   {
      action(n);
   }

   /**
    * Visitor method for a StringConstant node
    *
    * @param n Node that is being visited
    */
   public void visit(StringConstant n)
   {
      action(n);
      printValue( n.toString(), n );
   }

   /**
    * Visitor method for a RegexpConstant node
    *
    * @param n Node that is being visited
    */
   public void visit(RegexpConstant n)
   {
      action(n);
      printValue( n.toString(), n );
   }

   /**
    * Visitor method for a NumberConstant node
    *
    * @param n Node that is being visited
    */
   public void visit(NumberConstant n)
   {
      action(n);
      printValue( n.toString(), n );
   }

   /**
    * Visitor method for a ArrayLiteral node
    *
    * @param n Node that is being visited
    */
   public void visit(ArrayLiteral n)
   {
      action(n);
   }

   /**
    * Visitor method for a ObjectLiteral node
    *
    * @param n Node that is being visited
    */
   public void visit(ObjectLiteral n)
   {
      action(n);
   }
}
