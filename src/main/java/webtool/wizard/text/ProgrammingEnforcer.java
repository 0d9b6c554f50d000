/*
 * Text enforcer for programming-language sources that adds a resolve pass after parsing, so only
 * text that resolves is returned or checked. The inherited parser is cast to both
 * ProgrammingParser and SimpleTextParser, so it must be an instance of each. The creator is
 * swapped for a programming-aware one. Serialized state is the superclass state preceded by a
 * one-byte version.
 */
package webtool.wizard.text;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParserException;
import com.ellelia.textparser.programming.ProgrammingParser;
import com.ellelia.textparser.programming.ResolutionFailedUserInfoException;
import com.ellelia.textparser.simple.SimpleTextParser;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Reader;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.wizard.DispatchEnforcer;
import webtool.wizard.Engine;
import webtool.wizard.RuleEnforcer;

public abstract class ProgrammingEnforcer extends TextEnforcer implements DispatchEnforcer {
	private static final String STR_FAILED_RESOLVE_PARSE = WebtoolConstants.get( "failed.to.resolve.parse");
	
	public ProgrammingEnforcer( Engine engine, RuleEnforcer enforcer) {
		super( engine, enforcer);
		// This is assigned after super() returns, so this creator is the one in place once
		// construction ends.
		creator = new ProgrammingCreator( this);
	}
	private static final int VERSION = 1;
	protected void readExternal( SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Versions outside 1..VERSION fail right after the version byte, before any superclass
		// state is read.
		if( version < 1 || version > VERSION) {
			throw new UnsupportedVersion( version);
		}
		super.readExternal( in);
		// Version 1 has no fields of its own after the superclass state.
		switch( version) {
			case 1: break;
			default: throw new UnsupportedVersion( version);
		}
	}
	protected void writeExternal( SerializationOutput out) throws IOException {
		// The version byte goes first, matching readExternal, which reads it before the superclass
		// data.
		out.writeByteVersion( VERSION);
		super.writeExternal( out);
	}
	/**
	 * Gives the parsed text only when resolve returns true. A false result and a
	 * ResolutionFailedUserInfoException both yield null, the latter after logging, so callers must
	 * handle null. IOException and TextParserException from parsing still propagate.
	 */
	ParsedText parse( Reader in, String urlString, MIMEType mimeTypeForExpanding) throws IOException, TextParserException {
		try {
			ParsedText data = super.parse( in, urlString, mimeTypeForExpanding);
		
			if( ((ProgrammingParser) parser).resolve( data, true)) {
				return data;
			}
			return null;
		} catch( ResolutionFailedUserInfoException e) {
			AppLogger.logException( e);
			return null;
		}
	}
	
	/**
	 * Parses a fragment as though it began at line/col, so node positions match the surrounding
	 * document, then checks it only if it resolves. Parse, resolve and I/O failures are logged
	 * instead of thrown, so only InterruptedException reaches the caller.
	 */
	public void dispatchApply( ToolUsable usableInstance, int line, int col, String data) throws InterruptedException {
		((SimpleTextParser) parser).setStartingPosition( line, col);
		try {
			ParsedText text = parser.parse( data);
			if( ((ProgrammingParser) parser).resolve( text, true)) {
				check( text);
			} else {
				AppLogger.firewall( STR_FAILED_RESOLVE_PARSE);
			}
		} catch( TextParserException e) {
			AppLogger.logException( e);
		} catch( ResolutionFailedUserInfoException e2) {
			AppLogger.logException( e2);
		} catch( IOException e3) {
			AppLogger.logException( e3);
		}
	}
	public boolean check( ParsedText root) throws InterruptedException {
		return super.check( root);
	}
}
