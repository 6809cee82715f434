/*
 * Checks that AjaxRedirectUtils treats an X-Requested-With header as Ajax whatever its value, and
 * that redirect writes a UTF-8 JSON body holding message and url.
 */
package org.zendelix.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AjaxRedirectUtilsTest {

	@Test
	public void anyRequestedWithHeaderIsAjax() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertFalse(AjaxRedirectUtils.isAjaxRequest(request));
		request.addHeader("X-Requested-With", "Other");
		assertTrue(AjaxRedirectUtils.isAjaxRequest(request));
	}

	@Test
	public void redirectWritesJsonWithContextPath() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/app");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A relative URL gets the context path in front, so /login becomes /app/login.
		AjaxRedirectUtils.redirect("/login", "会话超时", request, response);
		assertEquals("application/json;charset=UTF-8", response.getContentType());
		assertEquals("{\"message\":\"会话超时\",\"url\":\"/app/login\"}", response.getContentAsString());

		response = new MockHttpServletResponse();
		// An absolute URL is written unchanged, and the overload without a message leaves the
		// message key out entirely.
		AjaxRedirectUtils.redirect("http://example.org/login", request, response);
		assertEquals("{\"url\":\"http://example.org/login\"}", response.getContentAsString());
	}

}
