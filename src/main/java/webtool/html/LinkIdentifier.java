/*
 * Describes how to recognize one link: by its text, an image's alt or src, or a table cell
 * position, optionally as a regular expression, plus an index that tells apart links with the same
 * key. Fields are set either by the constructors or piece by piece through setters while a page is
 * walked. The setters apply a priority in which link text overrides alt and alt overrides src.
 * matches, equals and compare read the same fields to find and order identifiers, and
 * writeOn/readFrom store them in a versioned layout that can still be read back from version 1.
 */
package webtool.html;

import com.ellelia.file.FileUtil;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class LinkIdentifier
{
    /**
     * Layout version written by writeExternal; readExternal accepts versions 1 through this value.
     */
    private static final int VERSION    = 4;

    /**
     * Type codes; NONE means nothing identifying has been captured yet, and compare orders the
     * other types by these numbers.
     */
    public final static int NONE        = 0;
    public final static int LINK_TEXT   = 1;
    public final static int IMG_ALT     = 2;
    public final static int IMG_SRC     = 3;
    public final static int TABLE       = 4;
    
    private final static int DEFAULT_TYPE = NONE;
    
    String idText;
    int type = DEFAULT_TYPE;
    String tableIdentifier = "";
    /**
     * A value of -1 means unset, and it matches the default passed to the serializer for each of
     * these fields.
     */
    int tableIdentifierIndex = -1;
    int index = -1;
    int rowIndex = -1;
    int colIndex = -1;
    int tableLinkIndex = -1;
    
    /**
     * When true, idText is a pattern that matches tests other links' text against.
     */
    boolean isRegex;
    
    public LinkIdentifier()
    {
        
    }
    
    /**
     * Index defaults to 0 here, while the no-argument constructor leaves it at -1.
     */
    public LinkIdentifier(String idText, int type)
    {
        this(idText, type, 0);
    }
    
    public LinkIdentifier(String idText, int type, int index)
    {
        this(idText, type, index, false);
    }

    public LinkIdentifier(String idText, int type, int index, boolean isRegex)
    {
        this.idText = idText;
        this.type = type;
        this.index = index;
        this.isRegex = isRegex;
    }
    
    public void setLinkText(String linkText)
    {
        idText = linkText;
        type = LINK_TEXT;
    }
    
    /**
     * Alt replaces only NONE or IMG_SRC: link text is kept, and the first alt is not overwritten
     * by a later one.
     */
    public void setImgAlt(String imgAlt)
    {
        if (type != LINK_TEXT && type != IMG_ALT)
        {
            idText = imgAlt;
            type = IMG_ALT;
        }
    }
    
    /**
     * Src is used only when nothing else has been captured.
     */
    public void setImgSrc(String imgSrc)
    {
        if (type == NONE)
        {
            idText = imgSrc;
            type = IMG_SRC;
        }
    }
    
    public String getText()
    {
        if (idText != null)
            return idText;
        else
            return "";
    }
    
    public int getType()
    {
        return type;
    }
    
    /**
     * Only regex identifiers are checked; a pattern that fails to compile shows a message, and any
     * other identifier is left alone.
     */
    public void reportInvalidSettings()
    {
        if(isRegex)
        {
            RegularExpression regex = RegularExpression.create();
            try
            {
                regex.setPattern(idText, false);    
            }
            catch(BadRegExException e)
            {
                AppLogger.showMessage(WebtoolConstants.get("invalid.regular.expression2", idText));
            }
        }
    }
    
    /**
     * Check to see if currentLink is equal to potentialLink.
     * If currentLink is a regular expression, then check to see if the
     * text of potentialLink matches it.
     */
    public static boolean matches(LinkIdentifier currentLink, LinkIdentifier potentialLink)
    {
        if(currentLink == null || potentialLink == null)
            return false;
        // In regex mode the potential link's text is tested against the current link's pattern; a
        // pattern that fails to compile gives false instead of an exception.
        if(currentLink.getIsRegex())
        {
            RegularExpression regex = RegularExpression.create();
            try
            {
                regex.setPattern(currentLink.getText(), false);
            }
            catch(BadRegExException e1)
            {
                return false;
            }
            return regex.matches(potentialLink.getText());
        }
        else
        {
            // A table identifier matches on its trimmed table identifier, identifier index, row
            // and column; link text and tableLinkIndex are not compared.
            if (currentLink.type == LinkIdentifier.TABLE)
            {
                if (StringUtil.equals(currentLink.tableIdentifier.trim(), potentialLink.tableIdentifier.trim())
                        && currentLink.tableIdentifierIndex == potentialLink.tableIdentifierIndex
                        && currentLink.getColIndex() == potentialLink.getColIndex()
                        && currentLink.getRowIndex() == potentialLink.getRowIndex())
                    return true;
                
                return false;
            }
            else
            return StringUtil.equalsWithWildCard(potentialLink.getText(), currentLink.getText(), false);
            
        }
        
    }
    
    /**
     * Unlike matches, every field is compared, including index and isRegex.
     */
    public boolean equals(LinkIdentifier linkId)
    {
        boolean isEqual = true;
        
        if ( linkId == null )
            return false;
        
        isEqual &= linkId.type == type;
        isEqual &= linkId.isRegex == isRegex;
        isEqual &= StringUtil.equals(linkId.idText, idText);
        isEqual &= StringUtil.equals(linkId.tableIdentifier, tableIdentifier);
        isEqual &= linkId.tableIdentifierIndex == tableIdentifierIndex;
        isEqual &= linkId.colIndex == colIndex;
        isEqual &= linkId.rowIndex == rowIndex;
        isEqual &= linkId.tableLinkIndex == tableLinkIndex;
        isEqual &= linkId.index == index;
        
        return isEqual;
    }
    
    public String toString()
    {
        String prefix = "";
        
        if (type == LinkIdentifier.IMG_ALT)
            prefix = WebtoolConstants.get("img.alt");
        else if (type == LinkIdentifier.IMG_SRC)
            prefix = WebtoolConstants.get("img.src");
        else if (type == LinkIdentifier.TABLE)
        {
            prefix = WebtoolConstants.get("table.cell.colon");
            return WebtoolConstants.get("link.prefix.identifier.compound", prefix, tableIdentifier);
        }
        
        return WebtoolConstants.get("link.prefix.identifier.compound", prefix, getText());
    }
    
    /**
     * Orders first by type, with NONE or null last, then by text, then by getIndex. For example,
     * IMG_ALT (2) against LINK_TEXT (1) gives 1, so link-text identifiers sort first.
     */
    public static int compare(LinkIdentifier id1, LinkIdentifier id2)
    {
        int type1 = NONE;
        if (id1 != null)
            type1 = id1.getType();
        
        int type2 = NONE;
        if (id2 != null)
            type2 = id2.getType();
            
        if ( type1 != type2)
        {
            if (type1 == NONE)
                return 1;
            
            if (type2 == NONE)
                return -1;
            
            return type1 - type2;
        }
        
        // Reached only when both types are NONE: null against null gives 0, and null against a
        // NONE-typed identifier gives 1, which puts the null last.
        if (id1 == null || id2 == null)
            return (id1 == null ? 1 : 0) - (id2 == null ? 1 : 0);
        
        int comp = id1.getText().compareTo(id2.getText());
        
        if (comp != 0)
            return comp;
        
        return id1.getIndex() - id2.getIndex();
        
    }
    
    /**
     * A link is valid only when its type is set and its text is non-empty.
     */
    public boolean isValidLink()
    {
        if ( getType() == NONE || getText().equals("") )
            return false;
        return true;
    }
    
    public int getIndex()
    {
        // Table identifiers are ordered by their position among the table's links, not by the
        // general index.
        if ( type == TABLE)
            return tableLinkIndex;
        else
            return index;
    }
    
    /**
     * Always returns the raw index field, whatever the type.
     */
    public int getLinkIndex()
    {
        return index;
    }
    
    public void setIndex(int idx)
    {
        index = idx;
    }
    
    public boolean getIsRegex()
    {
        return isRegex;
    }
    
    /**
     * The type is left unchanged, so a caller that wants table matching sets the type separately.
     */
    public void setTableInfo(String identifier, int identifierIndex, int row, int col, int tableLink)
    {
        tableIdentifier = identifier;
        tableIdentifierIndex = identifierIndex;
        rowIndex = row;
        colIndex = col;
        tableLinkIndex = tableLink;
    }
    
    public String getTableIdentifier()
    {
        return tableIdentifier;
    }
    
    public int getTableIdentifierIndex()
    {
        return tableIdentifierIndex;
    }
    
    public int getRowIndex()
    {
        return rowIndex;
    }
    
    public int getColIndex()
    {
        return colIndex;
    } 
    
    public int getTableLinkIndex()
    {
        return tableLinkIndex;
    }
    
    ///////////////////////////////////   PERSISTENCE   ///////////////////////////////////
    public final void writeOn(SerializationOutput out) throws IOException
    {
        // The outer wrapper has its own version and the class name so that readFrom can rebuild
        // the concrete class; the field data then carries its own version.
        out.startClass(this);
        out.writeByteVersion(1);
        out.writeClassName();
        
        writeExternal(out);
        
        out.endClass();
    }
    
    public static LinkIdentifier readFrom(SerializationInput in) throws IOException, ClassNotFoundException
    {
        in.startClass();
        int version = in.readByteVersion();
        
        if (version == 1)
        {
            String className = in.readClassName();
            LinkIdentifier id;
            try
            {
                // This needs a public no-argument constructor; reflection failures are rethrown as
                // IOException.
                id = (LinkIdentifier) Class.forName(className).newInstance();
            }
            catch (InstantiationException e)
            {
                throw new IOException(e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                throw new IOException(e.getMessage());
            }
            
            id.readExternal(in);
            
            in.endClass();
            
            return id;
        }
        else
        {
            throw new UnsupportedVersion(version);
        }
    }

    public void writeExternal(SerializationOutput out) throws IOException
    {
        // The write order must match the order in which readExternal reads a version-4 record.
        out.writeByteVersion(VERSION);

        out.writeString(tableIdentifier,"tableIdentifier");
        out.writeInt(tableIdentifierIndex, "tableIdentifierIndex", -1);
        out.writeInt(rowIndex, "rowIndex", -1);
        out.writeInt(colIndex, "colIndex", -1);
        out.writeInt(tableLinkIndex, "tableLinkIndex", -1);
        out.writeBoolean(isRegex, "isRegex");
        FileUtil.writeUTF(out, idText, "idText");
        out.writeInt(type, "type", DEFAULT_TYPE);
        out.writeInt(index, "index", -1);
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        
        // Each case falls through to the older ones: version 4 adds the table identifier fields, 3
        // the cell position, and 2 isRegex; every version then reads idText, type and index. For
        // example, a version-2 record reads isRegex, then those three, and the table fields keep
        // their -1 or "" defaults.
        switch(version)
        {
            default:
                throw new UnsupportedVersion(version);
            case VERSION:
                tableIdentifier = in.readString("tableIdentifier");
                tableIdentifierIndex = in.readInt("tableIdentifierIndex", -1);
            case 3:
                if (version == 3)
                {
                    // Version 3 stored an extra integer that is read and thrown away to keep the
                    // stream aligned.
                    in.readInt("tableIndex");
                }    
                rowIndex = in.readInt("rowIndex", -1);
                colIndex = in.readInt("colIndex", -1);
                tableLinkIndex = in.readInt("tableLinkIndex", -1);
            case 2:
                isRegex = in.readBoolean("isRegex");
            case 1:
                
        }

        idText = FileUtil.readUTF(in, "idText");
        type = in.readInt("type", DEFAULT_TYPE);
        index = in.readInt("index", -1);
    }
    
}
