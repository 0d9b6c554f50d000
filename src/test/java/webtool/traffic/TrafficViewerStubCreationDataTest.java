package webtool.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.stub.UrlNameValuePair;

import java.util.Set;

import org.junit.Test;

/**
 * Each index passed to getUrlParams is the position of the matching addUrlArgumentPart call,
 * starting at 0.
 */
public class TrafficViewerStubCreationDataTest {
	
	@Test
	public void testProcessUrlParameters() {
		Set<UrlNameValuePair> params;
		TrafficViewerStubCreationData data = new TrafficViewerStubCreationData();
		
		// Test with verifying both qualifier and value
		data.processUrlParameters(true);
		
		// With no parts added, getUrlParams returns an empty set for any index instead of
		// throwing.
		params = data.getUrlParams(0);
		assertTrue(params.isEmpty());
		params = data.getUrlParams(1);
		assertTrue(params.isEmpty());
		
		// Test with a single url argument
		data.addUrlArgumentPart("a=0");
		
		// processUrlParameters must be called again after adding parts, or the new part's pairs
		// are not available.
		data.processUrlParameters(true);
		
		params = data.getUrlParams(0);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "0")));
		
		// Test with single qualifier
		data = new TrafficViewerStubCreationData();
		
		data.addUrlArgumentPart("a=0");
		data.addUrlArgumentPart("a=1");
		data.addUrlArgumentPart("a=2");
		
		// A qualifier whose value differs in every request is kept in both modes.
		data.processUrlParameters(false);
		validateA(data);
		
		data.processUrlParameters(true);
		validateA(data);
		
		// Test with qualifier that only occurs once
		data.addUrlArgumentPart("b=0");
		
		data.processUrlParameters(false);
		validateA(data);
		// Index 3 is the fourth part; "b" appears only there and is still kept in both modes.
		params = data.getUrlParams(3);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		
		// Validate qualifier that only occurs once (except for initial request arguments if validating values)
		data.processUrlParameters(true);
		validateA(data);
		params = data.getUrlParams(3);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		
		// Test with qualifier that only occurs once, but request 4 has two qualifiers
		data.addUrlArgumentPart("b=0&a=1");
		// A part may hold several pairs joined by "&"; each becomes a separate entry in that
		// request's set.
		data.processUrlParameters(false);
		validateA(data);
		params = data.getUrlParams(3);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		params = data.getUrlParams(4);
		assertEquals(2, params.size());
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		assertTrue(params.contains(new UrlNameValuePair("a", "1")));
		
		// Validate qualifier that only occurs once, but not with request 4 which has two qualifiers
		data.processUrlParameters(true);
		validateA(data);
		params = data.getUrlParams(3);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		params = data.getUrlParams(4);
		assertEquals(2, params.size());
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		assertTrue(params.contains(new UrlNameValuePair("a", "1")));
		
		// Test with two qualifiers
		data = new TrafficViewerStubCreationData();
		
		data.addUrlArgumentPart("a=0&b=0");
		data.addUrlArgumentPart("a=1&b=0");
		data.addUrlArgumentPart("a=2&b=0");
		
		data.processUrlParameters(false);
		validateAB(data);	
		// Validate a only
		data.processUrlParameters(true);
		validateA(data);
		// Add a new a and b sequence to test variations of b
		data.addUrlArgumentPart("a=2&b=1");
		// Check all the values
		data.processUrlParameters(true);
		validateAB(data);
		
	}
	
	/**
	 * Checks only the first three requests, so a fourth part does not affect it.
	 */
	private void validateAB(TrafficViewerStubCreationData data) {
		Set<UrlNameValuePair> params;
		params = data.getUrlParams(0);
		assertEquals(2, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "0")));
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		
		params = data.getUrlParams(1);
		assertEquals(2, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "1")));
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		
		params = data.getUrlParams(2);
		assertEquals(2, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "2")));
		assertTrue(params.contains(new UrlNameValuePair("b", "0")));
		
	}
	
	private void validateA(TrafficViewerStubCreationData data) {
		Set<UrlNameValuePair> params;
		params = data.getUrlParams(0);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "0")));
		
		params = data.getUrlParams(1);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "1")));
		
		params = data.getUrlParams(2);
		assertEquals(1, params.size());
		assertTrue(params.contains(new UrlNameValuePair("a", "2")));
		
	}
	
}
