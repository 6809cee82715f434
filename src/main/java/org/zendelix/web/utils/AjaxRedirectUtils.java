/*
 * Detects AJAX requests by header and, for them, writes a JSON body holding the target URL and an
 * optional message straight to the response instead of sending an HTTP redirect.
 */
package org.zendelix.web.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.util.WebUtils;
import org.zendelix.web.view.AjaxRedirectView;
import org.springframework.util.StringUtils;

public class AjaxRedirectUtils {
	
	public static final String DEFAULT_CONTENT_TYPE = "application/json;charset=UTF-8";
	/**
	 * Public and mutable, so any caller can change the content type for every later redirect in
	 * this JVM.
	 */
	public static String contentType = DEFAULT_CONTENT_TYPE;
	
	/**
	 * 判断是否是ajax请求
	 * @param request
	 * @return
	 */
	public static Boolean isAjaxRequest(HttpServletRequest request){
		String isAjaxRequest = WebUtils.toHttp(request).getHeader("X-Requested-With");
		// Any non-blank X-Requested-With value counts, not one particular value.
		return StringUtils.hasText(isAjaxRequest);
	}
	
	/**
	 * ajax重定向，一般在异步请求的时候调用
	 * @param url 
	 * @param request
	 * @param response
	 */
	public static void redirect(String url,HttpServletRequest request, HttpServletResponse response){
		redirect(url, null, request, response);
	}
	
	/**
	 * ajax重定向，一般在异步请求的时候调用
	 * @param url 
	 * @param message 提示信息
	 * @param request
	 * @param response
	 */
	public static void redirect(String url,String message,HttpServletRequest request, HttpServletResponse response){
		// A leading slash gets the context path prefixed, e.g. "/login" under context "/app"
		// becomes "/app/login"; other URLs pass unchanged.
		if(url.startsWith("/")){	//相对路径
			url = request.getContextPath() + url;
		}
		
		String json = JSON.toJSONString(new AjaxRedirectView(url,message));
		response.setContentType(contentType);
		try {
			response.getWriter().write(json);
			response.getWriter().flush();
		} catch (IOException e) {
			// A write failure is only printed, and the caller gets no exception.
			e.printStackTrace();
		}
	}

	

}
