/*
 * Adapts a Tool into a CharPacketConsumer: each consumed packet is wrapped in a CharPacketUsable
 * and applied with the tool only when the tool accepts it. Name, icon, control and toString all
 * come from the wrapped tool, whose parent branch is this pusher. Serialization writes an outer
 * int version, the concrete class name, then an inner version and the tool. readFrom rebuilds the
 * class reflectively and then reads the tool back with the pusher as its parent.
 */
package webtool.packet;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectWrapper;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

/**
 * A convenience class that wraps a Tool as a CharPacketConsumer, applying the
 * tool to each packet it accepts.
 */
public class ToolPusher implements CharPacketConsumer, NamedObject, NamedObjectWrapper, IconNameProvider,
        ControlFactory {

    /**
     * Leaves tool null for readFrom, which fills it in readExternal; until then most methods throw
     * NullPointerException on tool.
     */
    public ToolPusher() {

    }

    public ToolPusher(Tool t) {
        tool = t;
        // The tool's parent branch becomes this pusher, which readExternal also sets when it reads
        // a tool.
        t.setParentBranch(this);
    }

    private Tool tool;
    /**
     * Transient, so writeExternal never stores it; readFrom restores it from its parent argument
     * instead.
     */
    private transient Branch parentBranch;

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.util.Branching#getParentBranch()
     */
    public Branch getParentBranch() {
        return parentBranch;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.util.Branching#setParentBranch(com.ellelia.util.Branch)
     */
    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.gui.ControlFactory#createControl()
     */
    public Component createControl() {
        return tool.getNewControl();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.util.NamedObject#getName()
     */
    public String getName() {
        return tool.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.util.NamedObject#setName(java.lang.String)
     */
    public void setName(String theName) {
        tool.setName(theName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see webtool.packet.CharPacketConsumer#consumeCharPacket(webtool.packet.CharPacket)
     */
    public void consumeCharPacket(CharPacket packet) throws InterruptedException {

        // A fresh wrapper is made on each call; a packet the tool does not accept is silently
        // skipped.
        CharPacketUsable usable = new CharPacketUsable(packet);
        if (tool.accepts(usable)) {
            ToolUtil.apply(tool, usable);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return tool.toString();
    }

    /**
     * Returns the tool.
     */
    public Tool getTool() {
        return tool;
    }

    public NamedObject getNamedObject() {
        return tool;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.gui.IconNameProvider#getIconName()
     */
    public String getIconName() {
        // The only tool method guarded against a null tool, so it returns null before the tool is
        // set.
        if (tool != null) {
            return tool.getIconName();
        }
        return null;
    }

    private static final int version = 1;

    public static ToolPusher readFrom(SerializationInput in, Branch parent) throws IOException,
            ClassNotFoundException {
        in.startClass();
        int ver = in.readIntVersion();
        // Any outer version other than 1 fails with a message-less IOException.
        if (ver != version) {
            throw new IOException();
        }

        String name = in.readClassName();

        ToolPusher pusher;
        try {
            // Uses the stored class name so subclasses round-trip; the class needs an accessible
            // no-argument constructor, and any failure is logged and rethrown as a bare
            // IOException.
            Class pusherClass = Class.forName(name);
            pusher = (ToolPusher) pusherClass.newInstance();
            pusher.setParentBranch(parent);
        } catch (Exception e) {
            AppLogger.logException(e);
            throw new IOException();
        }
        // The parent is set before this call.
        pusher.readExternal(in);
        in.endClass();
        return pusher;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        // This order must mirror readFrom: class start, outer version, class name, inner data,
        // class end.
        out.startClass(this);
        out.writeIntVersion(version);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // This local shadows the static field and holds the separate inner version.
        int version = in.readIntVersion();
        switch (version) {
        case 1:
            tool = Tool.readFrom(in, this);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(version);
        // Needs a non-null tool.
        tool.writeOn(out);
    }

}
