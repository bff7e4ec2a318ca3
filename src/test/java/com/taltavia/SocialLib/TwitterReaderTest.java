/*
 * Feeds hand-written Twitter XML through each TwitterReader read method and checks what comes
 * back: lists of statuses or users, a single user, a success flag or a URL. The tests also pin
 * down which nested elements must not leak into the outer record, and which missing or unreadable
 * values come back as null.
 */
package com.taltavia.SocialLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavia.SocialLib.messages.ScribeResponseWrapper;
import com.taltavia.SocialLib.messages.StringWrapper;
import com.taltavia.SocialLib.model.twitter.TwitterStatus;
import com.taltavia.SocialLib.model.twitter.TwitterUser;
import com.taltavia.SocialLib.readers.TwitterReader;

import java.util.List;

import org.junit.Test;
import org.scribe.http.Response;

/** Reading Twitter XML responses (jobs.md P.86). */
public class TwitterReaderTest {

	/**
	 * JUnit 4 creates a new test instance for every test method, so each test gets its own reader.
	 */
	private final TwitterReader reader = new TwitterReader();

	private static StringWrapper xml(String text) { return new StringWrapper(text); }

	@Test
	public void readStatusesFillsEachStatusAndOnlyItsOwnUser() throws Exception {
		// The retweeted_status carries its own id 99 and user 98; the asserts below require that
		// the outer status keep 11 and 21.
		List<TwitterStatus> statuses = reader.readStatuses(xml("<statuses type='array'>"
				+ "<status><created_at>Tue Apr 07 22:52:51 +0000 2009</created_at><id>11</id><text>Busco trabajo</text>"
				+ "<user><id>21</id><name>Ana</name><screen_name>ana</screen_name></user>"
				+ "<retweeted_status><id>99</id><user><id>98</id></user></retweeted_status></status>"
				+ "<status><id>12</id><created_at>yesterday</created_at></status></statuses>"));

		assertEquals(2, statuses.size());
		TwitterStatus first = statuses.get(0);
		assertEquals(11, first.id);
		assertEquals("Busco trabajo", first.content);
		// The millisecond value is the created_at text taken as a UTC instant, so the +0000 offset
		// must be honoured whatever the JVM's zone is.
		assertEquals(1239144771000L, first.time.getTime());
		// The cast shows that author is declared as a broader type than TwitterUser.
		assertEquals(21, ((TwitterUser) first.author).id);
		assertEquals("ana", first.author.getUsername());
		// missing user and an unreadable date
		assertNull(statuses.get(1).author);
		assertNull(statuses.get(1).time);
	}

	@Test
	public void readUsersSkipsTheStatusInsideEachUser() throws Exception {
		List<TwitterUser> users = reader.readUsers(xml("<users type='array'>"
				+ "<user><id>1</id><name>Ana</name><status><id>50</id><text>hola</text></status></user>"
				+ "<user><id>2</id><screen_name>luis</screen_name></user></users>"));

		assertEquals(2, users.size());
		// Must be 1 and not 50: the id inside the nested status must not overwrite the user's id.
		assertEquals(1, users.get(0).id);
		assertEquals("Ana", users.get(0).name);
		assertEquals("luis", users.get(1).getUsername());
		// The second user has no name element, so name stays null rather than becoming empty.
		assertNull(users.get(1).name);
	}

	@Test
	public void readUserTakesARootUserOrNone() throws Exception {
		// Passes a Scribe response here, so readUser is exercised with both wrapper types.
		TwitterUser user = reader.readUser(new ScribeResponseWrapper(new Response("<user><id>7</id><screen_name>eva</screen_name></user>")));
		assertEquals(7, user.id);
		assertEquals("eva", user.screenName);
		// A users array at the root is not a user, so the result is null.
		assertNull(reader.readUser(xml("<users type='array'/>")));
	}

	@Test
	public void readResponseIsFalseOnAnErrorHash() throws Exception {
		// An error inside a hash root makes the result false; any other root counts as success.
		assertFalse(reader.readResponse(xml("<hash><request>/statuses/update.xml</request><error>Not authorized</error></hash>")));
		assertTrue(reader.readResponse(xml("<status><id>1</id></status>")));
	}

	@Test
	public void readUrlTakesTheFirstUrlOrMediaUrl() throws Exception {
		// Of two url elements, only the first is taken.
		assertEquals("http://twitpic.com/a", reader.readUrl(xml("<image><id>a</id><url>http://twitpic.com/a</url><url>http://x</url></image>")));
		assertEquals("http://yfrog.com/b", reader.readUrl(xml("<rsp stat='ok'><mediaid>b</mediaid><mediaurl>http://yfrog.com/b</mediaurl></rsp>")));
		// Neither url nor mediaurl is present, so the result is null.
		assertNull(reader.readUrl(xml("<image><id>a</id></image>")));
	}
}
