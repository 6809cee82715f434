/*
 * Turns exceptions thrown from Spring MVC handlers into JSON error bodies of type ErrorJsonView.
 * Spring picks the handler whose exception type is closest. Bind errors get code "V" with a
 * field-to-message map, and business errors keep their own code or fall back to "B". Anything else
 * is logged with the request URI and parameter names and answered with code "E" and a generic
 * message.
 */
package org.zendelix.web.spring.exeption;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zendelix.web.exception.BusinessException;
import org.zendelix.web.view.ErrorJsonView;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 统一异常处理器.
 */
@ControllerAdvice
public class GlobalExceptionHandler {

	private static Log log = LogFactory.getLog(GlobalExceptionHandler.class); 

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public  ErrorJsonView handleException(Exception ex,HttpServletRequest request){
    	String reqUrl = request.getRequestURI();
    	log.error(reqUrl);
    	// Only parameter names are logged, never their values.
    	Enumeration enu=request.getParameterNames(); 
    	while(enu.hasMoreElements()){  
    	  String paraName=(String)enu.nextElement();  
    	  log.error("param---->"+paraName);
    	}  
        // Passing ex as the second argument makes the logger write the stack trace.
        log.error(ex.getMessage(), ex);  
        return new ErrorJsonView("E","系统异常");
    }
    
    /** 
     * 处理Validator的错误返回 
     * 
     * @param ex 
     * @return exception view
     */  
    @ExceptionHandler(BindException.class)
    @ResponseBody
    public ErrorJsonView handleException(BindException ex) {  
        BindingResult bindingResult = ex.getBindingResult();  
        Map<String,String> map = new HashMap<String,String>();
        List<FieldError> errorList = bindingResult.getFieldErrors();
        for(FieldError error:errorList	){
        	// A field with several errors keeps only its last message, since later puts overwrite
        	// earlier ones.
        	map.put(error.getField(), error.getDefaultMessage());
        }
        return new ErrorJsonView("V",map);
    }  
    
    
    @ExceptionHandler(BusinessException.class)
    @ResponseBody
    public ErrorJsonView handleException(BusinessException ex) {  
    	String errorCode = ex.getErrorCode();
    	// A null, empty or blank code becomes "B"; for example, errorCode " " yields code "B" with
    	// the exception message.
    	if(!StringUtils.hasText(errorCode)){
    		errorCode = "B";
    	}
        return new ErrorJsonView(errorCode,ex.getMessage());
    } 

}
