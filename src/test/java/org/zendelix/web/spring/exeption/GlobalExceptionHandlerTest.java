/*
 * Starts a Spring MVC web context from the nested Config and sends requests through MockMvc to
 * check the JSON body each failure turns into. An unexpected exception becomes code E with a fixed
 * message instead of the exception's own text. A bind failure becomes code V with a
 * field-to-message map. A BusinessException keeps its code unless that code is blank, and then
 * falls back to B.
 */
package org.zendelix.web.spring.exeption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.zendelix.web.exception.BusinessException;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = GlobalExceptionHandlerTest.Config.class)
public class GlobalExceptionHandlerTest {

	@Configuration
	@EnableWebMvc
	@ComponentScan("org.zendelix.web.spring")
	static class Config {
	}

	/**
	 * Public, with a getter and setter, so MVC data binding can fill age from the query; an int
	 * field makes a non-numeric value fail conversion.
	 */
	public static class Form {
		private int age;

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	// 与处理器同包，由组件扫描发现
	@RestController
	static class TestController {
		@RequestMapping("/error")
		public String error() {
			throw new IllegalStateException("内部细节");
		}

		@RequestMapping("/bind")
		public String bind(Form form) {
			return "ok";
		}

		@RequestMapping("/business")
		public String business(@RequestParam String code) {
			throw new BusinessException(code, "余额不足");
		}
	}

	@Autowired
	private WebApplicationContext context;

	private MockMvc mvc;

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private String body(String url) throws Exception {
		// Reads the body as UTF-8 so the Chinese messages compare correctly whatever encoding the
		// response declares.
		return mvc.perform(get(url)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	@Test
	public void unexpectedExceptionGivesGenericError() throws Exception {
		assertEquals("{\"code\":\"E\",\"message\":\"系统异常\"}", body("/error?x=1"));
	}

	@Test
	public void bindFailureGivesFieldMap() throws Exception {
		String body = body("/bind?age=abc");
		// Only the prefix is checked, because the message for the field comes from the conversion
		// error.
		assertTrue(body, body.startsWith("{\"code\":\"V\",\"message\":{\"age\":"));
	}

	@Test
	public void businessExceptionKeepsCodeOrFallsBack() throws Exception {
		assertEquals("{\"code\":\"B01\",\"message\":\"余额不足\"}", body("/business?code=B01"));
		// A code of a single space counts as blank, so the handler writes B instead.
		assertEquals("{\"code\":\"B\",\"message\":\"余额不足\"}", body("/business?code= "));
	}

}
