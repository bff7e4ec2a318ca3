/*
 * Feeds FacebookReader and the FacebookParsingResponse rule JSON strings written with single
 * quotes and checks what they build. Users print as name@id. Posts take author, text, time, likes
 * and comments from their own keys only. An error object yields null or false.
 */
package com.taltavia.SocialLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavia.SocialLib.messages.StringWrapper;
import com.taltavia.SocialLib.model.facebook.FacebookPost;
import com.taltavia.SocialLib.parser.rules.facebook.FacebookParsingResponse;
import com.taltavia.SocialLib.readers.FacebookReader;
import com.taltavia.SocialLib.utils.Utils;

import java.util.List;

import org.junit.Test;

/** Reading Facebook Graph JSON responses (jobs.md P.87). */
public class FacebookReaderTest {

	/**
	 * JUnit creates a new test instance for each method, so every test gets its own reader.
	 */
	private final FacebookReader reader = new FacebookReader();

	/** The JSON is written with ' for ". */
	private static StringWrapper json(String text) { return new StringWrapper(text.replace('\'', '"')); }

	private static final String ERROR = "{'error':{'message':'Invalid token','type':'OAuthException'}}";

	@Test
	public void readUsersTakesOneUserPerDataElement() throws Exception {
		// Key order inside an element does not matter: the second user lists id before name and
		// still reads as Luis@2. The paging block adds no user.
		assertEquals("[Ana@1, Luis@2]", reader.readUsers(json(
				"{'data':[{'name':'Ana','id':'1'},{'id':'2','name':'Luis'}],'paging':{'next':'https://graph/x'}}")).toString());
	}

	@Test
	public void readUserTakesOnlyTopLevelKeys() throws Exception {
		// Only top-level id and name are taken, so the nested location's id and name are ignored.
		// An error object gives null instead of a user.
		assertEquals("Eva@5", reader.readUser(json("{'id':'5','name':'Eva','location':{'id':'106','name':'Madrid'}}")).toString());
		assertNull(reader.readUser(json(ERROR)));
	}

	@Test
	public void readPostsFillsAuthorLikesAndCommentsByTheirPlace() throws Exception {
		List<FacebookPost> posts = reader.readPosts(json("{'data':[{'id':'5_100','from':{'name':'Eva','id':'5'},"
				+ "'message':'Nueva oferta','type':'status','actions':[{'name':'Comment','link':'http://x'}],"
				+ "'created_time':'2012-03-01T10:00:00+0000','likes':{'data':[{'name':'Ana','id':'1'}],'count':1},"
				+ "'comments':{'data':[{'id':'5_100_1','from':{'name':'Luis','id':'2'},'message':'Me interesa',"
				+ "'created_time':'2012-03-01T11:00:00+0000'}],'count':1}},"
				+ "{'id':'5_101','type':'link'}]}"));

		assertEquals(2, posts.size());
		FacebookPost post = posts.get(0);
		assertEquals("5_100", post.id);
		assertEquals("Eva@5", post.author.toString());
		assertEquals("Nueva oferta", post.content);
		assertNull(post.name); // the "name" of actions is not the post's
		// Times are read as UTC. 2012-03-01 is 60 days into 2012, giving 1330560000 s, and 10:00
		// adds 36000 s to reach 1330596000000 ms. The comment an hour later adds 3600000 ms.
		assertEquals(1330596000000L, post.time.getTime());
		assertEquals("Ana@1", post.likes.get(0).user.toString());
		assertEquals("Luis@2", post.comments.get(0).user.toString());
		assertEquals("Me interesa", post.comments.get(0).content);
		assertEquals(1330599600000L, post.comments.get(0).time.getTime());
		// missing author, message, likes and comments
		FacebookPost bare = posts.get(1);
		// A post with only id and type still gets empty like and comment lists, not null ones.
		assertNull(bare.author);
		assertNull(bare.content);
		assertTrue(bare.likes.isEmpty() && bare.comments.isEmpty());
	}

	@Test
	public void readResponseIsFalseOnAnError() throws Exception {
		assertFalse(reader.readResponse(json(ERROR)));
		// The parsing rule yields the error message for an error object and true for a bare id,
		// which readResponse turns into false and true.
		assertEquals("[Invalid token]", Utils.parseJSON(json(ERROR), new FacebookParsingResponse()).toString());
		assertEquals("[true]", Utils.parseJSON(json("{'id':'5_100'}"), new FacebookParsingResponse()).toString());
	}

	@Test
	public void readResponseIsTrueOnASuccessfulAction() throws Exception {
		assertTrue(reader.readResponse(json("{'id':'5_100'}")));
	}
}
