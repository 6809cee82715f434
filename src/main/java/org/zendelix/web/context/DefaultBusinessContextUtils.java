/*
 * Keeps one business-context object per thread, created lazily on first access with an empty
 * HashMap, and exposes its string map through getContext.
 */
package org.zendelix.web.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的上下文工具类
 */
public class DefaultBusinessContextUtils {

	public static ThreadLocal<Object> defaultbusinessContext = new DefaultBusinessContexThreadLocal();
	


	/**
	 * 获取上下文数据
	 * 
	 * @return
	 */
	public static Map<String, String> getContext() {
		// The cast holds because initialValue only creates a DefaultBusinessContext, unless
		// outside code stores another type through this public field.
		DefaultBusinessContext context = (DefaultBusinessContext) defaultbusinessContext
				.get();
		return context.getContext();
	}

	private static class DefaultBusinessContexThreadLocal extends
			ThreadLocal<Object> {

		@Override
		protected Object initialValue() {
			DefaultBusinessContext context = new DefaultBusinessContext();
			context.setContext(new HashMap<String, String>());
			return context;
		}

	}

}
