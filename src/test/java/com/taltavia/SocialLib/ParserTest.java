package com.taltavia.SocialLib;

import static org.junit.Assert.assertEquals;

import com.taltavia.SocialLib.messages.StringWrapper;
import com.taltavia.SocialLib.parser.rules.ParsingRules;
import com.taltavia.SocialLib.utils.Utils;

import org.junit.Test;
import org.xml.sax.Attributes;

/** How Utils drives ParsingRules: the events, their depth and order, for XML and JSON. */
public class ParserTest {

	/** Logs "<name depth [@first attribute]", "name depth=text", "/name depth". */
	static class Recorder implements ParsingRules {
		private final StringBuilder log = new StringBuilder();

		/**
		 * trim drops the space that every event writes first.
		 */
		public Object getContents() { return log.toString().trim(); }

		public void enter(String qName, Attributes attributes, int depth) {
			log.append(" <").append(qName).append(depth);
			// Only the first attribute is logged, enough to show that attributes reach enter.
			if (attributes.getLength() > 0) log.append('@').append(attributes.getValue(0));
		}

		public void text(String qName, String str, int depth) { log.append(' ').append(qName).append(depth).append('=').append(str); }

		public void leave(String qName, int depth) { log.append(" /").append(qName).append(depth); }
	}

	@Test
	public void xmlTextComesOncePerElementAtItsDepth() throws Exception {
		// the entity splits the text into several SAX chunks; blank text between elements is dropped
		assertEquals("<a1@7 <b2 b2=x & y /b2 <b2 /b2 /a1",
				Utils.parseXML(new StringWrapper("<a id='7'>\n <b> x &amp; y </b>\n <b/>\n</a>"), new Recorder()));
	}

	/**
	 * Each array element is entered under the array's key at the same depth. [[1,2]] flattens into
	 * p1 entries, and null gives enter and leave with no text.
	 */
	@Test
	public void jsonArraysRepeatTheirKeyAndNullsGiveNoText() throws Exception {
		assertEquals("<a1 <b2 b2=1 /b2 /a1 <a1 <b2 /b2 /a1 <c1 <d2 d2=x /d2 /c1 <p1 p1=1 /p1 <p1 p1=2 /p1",
				Utils.parseJSON(new StringWrapper("{\"a\":[{\"b\":1},{\"b\":null}],\"c\":{\"d\":\"x\"},\"p\":[[1,2]]}"), new Recorder()));
		// a top-level array: each element is walked as the top-level object
		assertEquals("<k1 k1=v /k1 <k1 k1=w /k1",
				Utils.parseJSON(new StringWrapper("[{\"k\":\"v\"},{\"k\":\"w\"}]"), new Recorder()));
	}
}
