/*
 * Builds the rule clients that check HTML nodes against wizard rule components. A table indexed by
 * node ID holds one tag creator per ID: getClientCreator and getClient look up a node's creator by
 * node.getID(), and fillDispatcher registers the creator of each named node, descending into
 * groups. create picks the enforcer that wraps a client. createDispatcher, createPropertyEnforcer
 * and createMethodNodeClient route rule components to number clients, method-node clients or
 * ClientDispatchers, and fall back to the superclass for anything else. Every creator receives
 * this instance, and the enforcer passed to the constructor is shared with the output clients and
 * returned by both enforcer getters.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.UnreachableCodeException;

import java.util.Enumeration;

import webtool.wizard.Chooser;
import webtool.wizard.ChooserNodeClient;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.LogicClient;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.ParentClient;
import webtool.wizard.PropertyClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;
import webtool.wizard.html.tag.ACreator;
import webtool.wizard.html.tag.AppletCreator;
import webtool.wizard.html.tag.AreaCreator;
import webtool.wizard.html.tag.AuCreator;
import webtool.wizard.html.tag.AudioscopeCreator;
import webtool.wizard.html.tag.BADefaultCreator;
import webtool.wizard.html.tag.BaseCreator;
import webtool.wizard.html.tag.BasefontCreator;
import webtool.wizard.html.tag.BdoCreator;
import webtool.wizard.html.tag.BgsoundCreator;
import webtool.wizard.html.tag.BodyCreator;
import webtool.wizard.html.tag.BqCreator;
import webtool.wizard.html.tag.BrCreator;
import webtool.wizard.html.tag.ButtonCreator;
import webtool.wizard.html.tag.CaptionCreator;
import webtool.wizard.html.tag.ChangedCreator;
import webtool.wizard.html.tag.ColCreator;
import webtool.wizard.html.tag.CoreAttrCreator;
import webtool.wizard.html.tag.DelInsCreator;
import webtool.wizard.html.tag.DirCreator;
import webtool.wizard.html.tag.DivCreator;
import webtool.wizard.html.tag.DlCreator;
import webtool.wizard.html.tag.EmbedCreator;
import webtool.wizard.html.tag.EndCreator;
import webtool.wizard.html.tag.EndTagCreator;
import webtool.wizard.html.tag.FigCreator;
import webtool.wizard.html.tag.FnCreator;
import webtool.wizard.html.tag.FontCreator;
import webtool.wizard.html.tag.FormCreator;
import webtool.wizard.html.tag.FrameCreator;
import webtool.wizard.html.tag.FramesetCreator;
import webtool.wizard.html.tag.GenericCreator;
import webtool.wizard.html.tag.H1Creator;
import webtool.wizard.html.tag.HTMLCommentCreator;
import webtool.wizard.html.tag.HeadCreator;
import webtool.wizard.html.tag.HrCreator;
import webtool.wizard.html.tag.HtmlCreator;
import webtool.wizard.html.tag.HtmlplusCreator;
import webtool.wizard.html.tag.IframeCreator;
import webtool.wizard.html.tag.IlayerCreator;
import webtool.wizard.html.tag.ImageCreator;
import webtool.wizard.html.tag.ImgCreator;
import webtool.wizard.html.tag.IndexCreator;
import webtool.wizard.html.tag.InputButtonCreator;
import webtool.wizard.html.tag.InputCheckboxCreator;
import webtool.wizard.html.tag.InputCreator;
import webtool.wizard.html.tag.InputFileCreator;
import webtool.wizard.html.tag.InputHiddenCreator;
import webtool.wizard.html.tag.InputImageCreator;
import webtool.wizard.html.tag.InputPasswordCreator;
import webtool.wizard.html.tag.InputRadioCreator;
import webtool.wizard.html.tag.InputResetCreator;
import webtool.wizard.html.tag.InputTextCreator;
import webtool.wizard.html.tag.IsindexCreator;
import webtool.wizard.html.tag.KeygenCreator;
import webtool.wizard.html.tag.LabelCreator;
import webtool.wizard.html.tag.LangCreator;
import webtool.wizard.html.tag.LegendCreator;
import webtool.wizard.html.tag.LiCreator;
import webtool.wizard.html.tag.LimittextCreator;
import webtool.wizard.html.tag.LinkCreator;
import webtool.wizard.html.tag.MapCreator;
import webtool.wizard.html.tag.MarqueeCreator;
import webtool.wizard.html.tag.MathCreator;
import webtool.wizard.html.tag.MetaCreator;
import webtool.wizard.html.tag.MhCreator;
import webtool.wizard.html.tag.MulticolCreator;
import webtool.wizard.html.tag.NextidCreator;
import webtool.wizard.html.tag.NoteCreator;
import webtool.wizard.html.tag.ObjectCreator;
import webtool.wizard.html.tag.OlCreator;
import webtool.wizard.html.tag.OptgroupCreator;
import webtool.wizard.html.tag.OptionCreator;
import webtool.wizard.html.tag.OverlayCreator;
import webtool.wizard.html.tag.ParamCreator;
import webtool.wizard.html.tag.PersonCreator;
import webtool.wizard.html.tag.PreCreator;
import webtool.wizard.html.tag.QCreator;
import webtool.wizard.html.tag.RangeCreator;
import webtool.wizard.html.tag.RenderCreator;
import webtool.wizard.html.tag.ScriptCreator;
import webtool.wizard.html.tag.ScriptletCreator;
import webtool.wizard.html.tag.SelectCreator;
import webtool.wizard.html.tag.SidebarCreator;
import webtool.wizard.html.tag.SoundCreator;
import webtool.wizard.html.tag.SpacerCreator;
import webtool.wizard.html.tag.StyleCreator;
import webtool.wizard.html.tag.TabCreator;
import webtool.wizard.html.tag.TableCreator;
import webtool.wizard.html.tag.TbodyCreator;
import webtool.wizard.html.tag.TdCreator;
import webtool.wizard.html.tag.TextareaCreator;
import webtool.wizard.html.tag.ThCreator;
import webtool.wizard.html.tag.TitleCreator;
import webtool.wizard.html.tag.TrCreator;
import webtool.wizard.html.tag.UnknownCreator;
import webtool.wizard.html.tag.XMLDeclCreator;

import wizard.node.GroupNode;
import wizard.rule.MethodNodeComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberAssertComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * HTMLConstants is implemented so that ID_COUNT can be used unqualified when sizing and scanning
 * the ID table.
 */
public final class HTMLEnforcerCreator extends GenericClientCreator implements HTMLConstants
{
    /**
     * createPropertyEnforcer compares a child's name to this value, ignoring case, to turn a
     * number child under a string rule into a number client.
     */
    private static final String NL_AS_NUMBER = "asNumber";
    
    /**
     * Lookup table indexed by node ID and sized ID_COUNT. Only the slots assigned in the
     * constructor hold a creator; any other entry stays null.
     */
    protected ClientCreator creator[] = new ClientCreator[ID_COUNT];
    /**
     * The enforcer that output clients are built with, also returned by getEnforcer and
     * getHTMLEnforcer.
     */
    protected HTMLEnforcer enforcer;
    
    /**
     * Fills the table with one creator per node ID and passes this instance to each. Several
     * creator types serve more than one ID, such as EndTagCreator, IndexCreator, GenericCreator
     * and AuCreator. No slot is assigned twice, so the order of the statements has no effect on
     * the finished table.
     */
    public HTMLEnforcerCreator ( HTMLEnforcer e )
    {
        this.enforcer = e;
        
        // Creators built with an ID receive the slot they fill, so a shared type such as
        // HTMLCommentCreator knows which ID it serves. Types built without an ID, such as
        // EndCreator and UnknownCreator, take only this instance.
        creator[0] = new HTMLCommentCreator ( 0, this );
        creator[1] = new EndCreator ( this );
        creator[2] = new UnknownCreator ( this );

        // Slots 169 to 172 are filled ahead of the rest; three of them reuse the comment creator
        // type that also fills slot 0.
        creator[ 172 ] = new ScriptletCreator ( 172, this );
        creator[ 169 ] = new HTMLCommentCreator ( 169, this );
        creator[ 170 ] = new HTMLCommentCreator ( 170, this );
        creator[ 171 ] = new HTMLCommentCreator ( 171, this );

        creator[3] = new ACreator ( 3, this );
        creator[4] = new EndTagCreator ( 4, this );
        
        creator[5] = new PersonCreator(5,this);

        creator[6] = new IndexCreator(6,this);
        creator[7] = new EndTagCreator ( 7, this );
        creator[8] = new IndexCreator(8,this);
        creator[9] = new EndTagCreator ( 9, this );
        creator[10] = new GenericCreator ( 10, this );

        creator[11] = new AppletCreator ( this );
        creator[13] = new AreaCreator ( 13, this );
        creator[12] = new IndexCreator(12,this);
        creator[14] = new AuCreator ( 14, this );
        creator[15] = new AudioscopeCreator ( 15, this );
        creator[16] = new AuCreator ( 16, this );
        creator[17] = new EndTagCreator ( 17, this );
        creator[18] = new AuCreator ( 18, this );
        creator[19] = new BaseCreator ( this );
        creator[20] = new BasefontCreator ( this );
        creator[21] = new BdoCreator ( this );
        creator[22] = new BgsoundCreator ( 22, this );
        creator[23] = new EndTagCreator ( 23, this );

        creator[24] = new GenericCreator ( 24, this );
        creator[25] = new EndTagCreator ( 25, this );
        creator[26] = new QCreator ( 26, this );
        creator[27] = new BodyCreator ( 27, this );
        creator[28] = new EndTagCreator ( 28, this );
        creator[29] = new BqCreator ( 29, this );
        creator[30] = new BrCreator ( this );
        creator[31] = new ButtonCreator ( 31, this );
        creator[32] = new IndexCreator(32,this);
        creator[33] = new CaptionCreator ( 33, this );
        creator[34] = new EndTagCreator ( 34, this );
        
        creator[ 35] = new ChangedCreator ( 35, this );
        creator[ 36] = new EndTagCreator ( 36, this );

        creator[37] = new IndexCreator(37,this);
        creator[38] = new EndTagCreator ( 38, this );

        creator[39] = new ColCreator ( 39, this );
        creator[40] = new ColCreator ( 40, this );

        creator[ 41] = new GenericCreator ( 41, this );
        creator[ 42] = new AuCreator ( 42, this );
        creator[ 43] = new EndTagCreator ( 43, this );

        creator[44 ] = new DelInsCreator ( 44, this );
        creator[45 ] = new EndTagCreator ( 45, this );

        creator[46 ] = new DirCreator ( 46, this );
        creator[47] = new DivCreator ( 47, this );
        creator[48] = new DlCreator ( 48, this );
        // Slot 49 is skipped here and filled with a BADefaultCreator as the constructor's last
        // step.
        creator[50] = new EndTagCreator ( 50, this );
        creator[51] = new EndTagCreator ( 51, this );
        creator[52] = new EmbedCreator ( this );
        creator[53] = new EndTagCreator ( 53, this );
        creator[54] = new FigCreator ( 54, this );
        creator[55] = new FnCreator ( 55, this );
        creator[56] = new FontCreator ( this );
        creator[57] = new IndexCreator(57,this);
        creator[58] = new FormCreator ( 58, this );
        creator[59] = new FrameCreator ( this );
        creator[60] = new FramesetCreator ( this );

        creator[61 ] = new H1Creator ( 61, this );
        creator[62 ] = new H1Creator ( 62, this );
        creator[63 ] = new H1Creator ( 63, this );
        creator[64 ] = new H1Creator ( 64, this );
        creator[65 ] = new H1Creator ( 65, this );
        creator[66 ] = new H1Creator ( 66, this );

        creator[67 ] = new HeadCreator ( this );
        creator[68 ] = new GenericCreator ( 68, this );
        creator[69 ] = new HrCreator ( this );
        creator[70 ] = new HtmlCreator ( this );
        creator[71 ] = new HtmlplusCreator ( 71, this );
        creator[72 ] = new EndTagCreator ( 72, this );

        creator[73] = new IframeCreator ( this );
        creator[74] = new IlayerCreator ( 74, this );

        // Slot 76 is written before 75; because each slot is written once, this ordering is
        // harmless.
        creator[76] = new ImgCreator ( 76, this );
        creator[75] = new ImageCreator ( 75, this );
        // Slots 77 to 87 form the range that canUseAnchorEnforcer rejects. Slots 78 and 86 share
        // InputButtonCreator.
        creator[77] = new InputCreator ( 77, this );
        creator[78] = new InputButtonCreator ( 78, this );
        creator[79] = new InputCheckboxCreator ( 79, this );
        creator[80] = new InputFileCreator ( 80, this );
        creator[81] = new InputHiddenCreator ( 81, this );
        creator[82] = new InputImageCreator ( 82, this );
        creator[83] = new InputPasswordCreator ( 83, this );
        creator[84] = new InputRadioCreator ( 84, this );
        creator[85] = new InputResetCreator ( 85, this );
        creator[86] = new InputButtonCreator ( 86, this );
        creator[87] = new InputTextCreator ( 87, this );

        creator[88] = new DelInsCreator ( 88, this );

        creator[89] = new IsindexCreator ( this );
        creator[90] = new GenericCreator ( 90, this );
        creator[ 91] = new EndTagCreator ( 91, this );

        creator[92] = new KeygenCreator ( this );
        creator[93] = new LabelCreator ( 93, this );

        creator[94] = new LangCreator ( 94, this );
        creator[95] = new IlayerCreator ( 95, this );

        creator[96] = new LegendCreator ( 96, this );
        creator[97] = new AuCreator ( 97, this );
        creator[98] = new LiCreator ( 98, this );
        creator[99] = new LimittextCreator ( 99, this );
        creator[100] = new LinkCreator ( 100, this );
        creator[101] = new EndTagCreator ( 101, this );

        creator[102] = new IndexCreator(102,this);
        creator[103] = new MapCreator ( 103, this );
        creator[104] = new IndexCreator(104,this);
        creator[105] = new MarqueeCreator ( this );

        creator[106] = new MathCreator ( 106, this );
        creator[107] = new DirCreator ( 107, this );
        creator[108] = new MetaCreator ( this );
        creator[109] = new MhCreator ( 109, this );
        creator[110] = new MulticolCreator ( this );
        creator[111] = new NextidCreator ( this );

        creator[112] = new GenericCreator ( 112, this );
        creator[113] = new GenericCreator ( 113, this );
        creator[114] = new EndTagCreator ( 114, this );
        creator[115] = new EndTagCreator ( 115, this );
        creator[116] = new GenericCreator ( 116, this );
        creator[117] = new NoteCreator ( 117, this );
        creator[118] = new ObjectCreator ( 118, this );
        creator[119] = new OlCreator ( 119, this );

        creator[120] = new GenericCreator ( 120, this );
        creator[121] = new OptgroupCreator ( 121, this );
        creator[122] = new OptionCreator ( 122, this );

        creator[123] = new OverlayCreator ( 123, this );

        creator[124] = new H1Creator ( 124, this );
        creator[125] = new ParamCreator ( this );
        creator[126] = new PersonCreator ( 126, this );
        creator[127] = new CoreAttrCreator ( 127, this );

        creator[128] = new PreCreator ( 128, this );
        creator[129] = new GenericCreator ( 129, this );

        creator[130] = new QCreator ( 130, this );
        creator[131] = new IndexCreator(131,this);

        creator[132] = new RangeCreator ( 132, this );
        creator[133] = new IndexCreator(133,this);
        creator[134] = new RenderCreator ( 134, this );
        creator[135] = new EndTagCreator ( 135, this );
        
        creator[136] = new EndTagCreator ( 136, this );
        creator[137] = new ScriptCreator ( this );
        creator[138] = new SelectCreator ( 138, this );

        creator[139] = new GenericCreator ( 139, this );
        creator[140] = new GenericCreator ( 140, this );

        creator[141] = new SidebarCreator ( 141, this );
        creator[142] = new EndTagCreator ( 142, this );

        creator[143] = new SoundCreator ( 143, this );
        creator[144] = new SpacerCreator ( this );
        creator[145] = new EndTagCreator ( 145, this );
        
        creator[146] = new GenericCreator ( 146, this );
        creator[147] = new EndTagCreator ( 147, this );

        creator[148] = new EndTagCreator ( 148, this );
        creator[149] = new StyleCreator ( this );

        creator[150] = new EndTagCreator ( 150, this );
        creator[151] = new EndTagCreator ( 151, this );

        creator[152] = new TabCreator ( 152, this );
        creator[153] = new TableCreator ( 153, this );
        creator[154] = new TbodyCreator ( 154, this );
        creator[155] = new TdCreator ( 155, this );

        creator[156] = new TextareaCreator ( 156, this );
        creator[157] = new GenericCreator ( 157, this );
        creator[158] = new TbodyCreator ( 158, this );

        creator[159] = new ThCreator ( 159, this );
        creator[160] = new TbodyCreator ( 160, this );
        creator[161] = new TitleCreator ( this );
        creator[162] = new TrCreator ( 162, this );

        creator[163] = new EndTagCreator ( 163, this );
        creator[ 164] = new EndTagCreator ( 164, this );
        creator[165] = new DirCreator ( 165, this );
        creator[166] = new EndTagCreator ( 166, this );
        creator[167 ] = new BADefaultCreator ( 167 , this );
        creator[168] = new EndTagCreator ( 168, this );
        creator[ 173] = new XMLDeclCreator ( 173, this );

        // Fills the slot left empty between 48 and 50, using the same creator type as slot 167.
        creator[49] = new BADefaultCreator(49,this);
    }

    /**
     * Returns the creator stored at the node's ID. The ID must lie in 0..ID_COUNT-1, or the array
     * access throws ArrayIndexOutOfBoundsException.
     */
    public ClientCreator getClientCreator ( HTMLNode node )
    {
        return creator[ node.getID() ];
    }

    /**
     * Looks up the node's creator by ID and asks it for a client under the given name, passing
     * null as the second argument.
     */
    public EnforcerClient getClient ( HTMLNode node, String name )
    {
        return creator[ node.getID() ].getClient ( name, null );
    }

    /**
     * Decides whether a node client can be checked by an AnchorEnforcer. Only a ChooserNodeClient
     * whose chooser is an HTMLChooser qualifies, and then only if every ID the chooser accepts
     * lies outside 77..87 and has a string from HTMLNode.getString. For example, a chooser
     * accepting IDs 3 and 80 returns false when the loop reaches 80. A chooser that accepts no ID
     * at all passes.
     */
    static boolean canUseAnchorEnforcer ( NodeClient inClient )
    {
        if ( ! ( inClient instanceof ChooserNodeClient ) )
            return false;

        ChooserNodeClient client = (ChooserNodeClient) inClient;

        if ( ! ( client.getChooser() instanceof HTMLChooser ) )
            return false;

        HTMLChooser chooser = (HTMLChooser) client.getChooser() ;

        // Every accepted tag must be outside the input range and have a name.
        for ( int i = 0; i < ID_COUNT; i++ )
            if ( chooser.accepts[i] )
            {
                // Any accepted ID in the 77..87 range forces the full enforcer, whatever else the
                // chooser accepts.
                if ( i>=77 && i <=87 )
                    return false;

                // An accepted ID with no string form also rules out the anchor enforcer.
                String str = HTMLNode.getString(i);
                if ( str == null )
                    return false;
            }

        return true;
    }

    /**
      * Creates the SingleEnforcer to attach to the client.
      * <p>
      * An AnchorEnforcer is used when the client's chooser allows it,
      * a FullEnforcer otherwise.
      */
    @Override
    public SingleEnforcer create ( EnforcerClient client )
    {
        SingleEnforcer top = null;
        // Clients that are not NodeClients always get a FullEnforcer, because canUseAnchorEnforcer
        // is evaluated only for node clients.
        if ( client instanceof NodeClient && canUseAnchorEnforcer ( (NodeClient) client ) )
            top = new AnchorEnforcer ();
        else
            top= new FullEnforcer ();
        
        // The enforcer is bound to the client before it is returned, so callers receive one that
        // already targets it.
        top.setTarget ( client );
        return top;
    }

    /**
     * Walks the enumeration recursively. A GroupNode is replaced by its children, so groups are
     * flattened to any depth. Every other element is mapped to an ID, and that ID's creator adds
     * its client to the dispatcher with pc. An empty enumeration adds nothing.
     */
    public void fillDispatcher ( ClientDispatcher dispatcher, Enumeration anyNodes, PropertyComponent pc )
    {
        while ( anyNodes.hasMoreElements() )
        {
            Object o = anyNodes.nextElement();
            if ( o instanceof GroupNode )
                fillDispatcher ( dispatcher, ((GroupNode)o).getChildren(), pc );
            else
            {
                // The element's toString() text, not its type, chooses the creator.
                // HTMLEnforcer.getID must return an index that is filled in the table.
                ClientCreator nodeCreator = creator[ HTMLEnforcer.getID( o.toString() ) ];
                nodeCreator.addClient ( dispatcher, pc );
            }
        }
    }

    /**
     * Plain output client built with the shared enforcer and this creator.
     */
    @Override
    protected OutputClient createOutputClient ( OutputComponent oc )
            { return new HTMLOutputClient ( enforcer, oc, this ); }
    
    /**
     * Same as the plain output client, but also bound to the given WizardOutput.
     */
    @Override
    protected OutputClient createOutputClient ( OutputComponent oc, WizardOutput wo )
            { return new HTMLWizardOutputClient(enforcer, oc, this, wo); }
        

    /**
     * Number-assert components get a number client and method-node components get a method-node
     * client, neither wrapped in a dispatcher. Every other parent component gets a new
     * ClientDispatcher under gParent, which is cast to ParentClient and so must be one. The
     * dispatcher is passed to addTrigger before it is returned.
     */
    @Override
    public EnforcerClient createDispatcher ( ParentComponent pc, EnforcerClient gParent )
    {
        if ( pc instanceof NumberAssertComponent )
            return createNumberClient( (NumberAssertComponent) pc );

        if ( pc instanceof MethodNodeComponent )
            return createMethodNodeClient( (MethodNodeComponent) pc );
            
        ClientDispatcher dispatcher = new ClientDispatcher ( pc, (ParentClient) gParent, this );
        addTrigger( dispatcher, pc );
        return dispatcher;
    }

    /**
     * Each chooser is built with this creator, giving it access to the same ID table.
     */
    @Override
    public Chooser createChooser ( NodeComponent nc )
            { return new HTMLChooser ( nc, this ); }

    /**
     * Throws UnreachableCodeException on every call, so this creator provides no name lookups.
     */
    @Override
    public Lookup createLookup ( String name )
            { throw new UnreachableCodeException(); }
    /**
     * Also throws on every call; node clients are not built through this route here.
     */
    @Override
    protected NodeClient createNodeClient ( NodeComponent nc, Lookup lookup )
            { throw new UnreachableCodeException(); }

    @Override
    public WizardEnforcer getEnforcer ()
            { return enforcer; }

    /**
     * Typed accessor for the same enforcer that getEnforcer returns as a WizardEnforcer.
     */
    public HTMLEnforcer getHTMLEnforcer ()
            { return enforcer; }

/**
 * Indirect components get the client that unwraps HTMLData in getElements; direct ones get the
 * client that unwraps it in getNode.
 */
@Override
public NodeClient createMethodNodeClient ( MethodNodeComponent comp )
{
    if ( comp.isIndirect() )
        return new HTMLIndirectMethodNodeClient( comp, this );
    else
        return new HTMLMethodNodeClient( comp, this );
}

/**
 * Climbs from the parent past LogicClient wrappers to the nearest ancestor that is not one.
 * HTML-specific handling applies only when that ancestor is a ClientDispatcher. First, if the
 * dispatcher has a URL client, a client found by the child's name is returned. Next, a
 * parent-component child becomes a number client or a new dispatcher. For example, a
 * NumberComponent named "AsNumber" under a StringComponent yields a number client. Every other
 * case goes to the superclass.
 */
@Override
public EnforcerClient createPropertyEnforcer ( PropertyComponent child, PropertyClient parent )
{
    EnforcerClient gParent = parent;
    // The loop also stops at null, because instanceof is false for null; a null ancestor then
    // skips straight to the superclass call.
    while ( gParent instanceof LogicClient )
        gParent=((LogicClient)gParent).getParent();

    if ( gParent instanceof ClientDispatcher )
    {
        EnforcerClient result = null;

        if ( ((ClientDispatcher)gParent).hasURLClient() )
        {
            // A non-null result from the name lookup wins over every later branch; a null result
            // falls through to the component checks.
            result = ((ParentClient)gParent).lookupClient( child.getName(), child, this );
            if ( result != null ) { return result; }
        }

        if ( child instanceof ParentComponent )
        {
            // This is the comp of the ancestor found past the logic clients, which need not be the
            // direct parent's comp.
            RuleComponent comp = gParent.getComp(); // Parent's comp

            if ( child instanceof NumberComponent &&
                        comp instanceof StringComponent )
            {
                String str = child.getName();
                // equalsIgnoreCase makes "ASNUMBER" match too, and returns false when the name is
                // null.
                if ( NL_AS_NUMBER.equalsIgnoreCase(str))
                    return createNumberClient( (NumberComponent) child );
            }

            // createDispatcher may itself return a number or method-node client, depending on the
            // child's type.
            result = createDispatcher ( (ParentComponent) child, gParent );
            if ( result != null ) { return result; }
        }
    }

    // Reached when no dispatcher ancestor exists, when the child is not a parent component, or
    // when every earlier attempt gave null.
    return super.createPropertyEnforcer ( child, parent );
}

}
