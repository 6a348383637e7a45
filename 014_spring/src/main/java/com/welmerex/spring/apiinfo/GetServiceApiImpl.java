/*
 * Builds an XML description of every Spring MVC request mapping on demand, one document per
 * controller class, returned in a map keyed by controller class name. getServiceApi takes the
 * context stored by CommonApplicationContext. getRequestToMethodItems turns each handler method
 * into a RequestToMethodItem holding its URL with the web.xml extension added, HTTP methods,
 * parameters, headers and annotation examples. genACfile then groups those items by controller and
 * writes the XML text. Example bodies come from annotation text or from classpath files read
 * through getAnnotationMsg and readBinaryFile. Errors are logged and give a null map or empty
 * strings instead of exceptions.
 */
package com.welmerex.spring.apiinfo;

import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiRequest;
import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiResponse;
import com.welmerex.interfaces.ms.client.getserviceapi.interfaces.IGetServiceApi;
import com.welmerex.spring.annotate.api.ApiDescription;
import com.welmerex.spring.annotate.api.ApiFailResponseBody;
import com.welmerex.spring.annotate.api.ApiRequestBody;
import com.welmerex.spring.annotate.api.ApiSuccessResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.PatternsRequestCondition;
import org.springframework.web.servlet.mvc.condition.RequestMethodsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class GetServiceApiImpl implements IGetServiceApi
{

	private static final Logger log = Logger.getLogger(GetServiceApiImpl.class);

	/**
	 * The response map is null when no context has been stored yet or when any step throws; apiMap
	 * is assigned only after genACfile returns, so a partial map is never returned.
	 */
	@Override
	public GetServiceApiResponse getServiceApi(GetServiceApiRequest request)
	{
		GetServiceApiResponse response	=new GetServiceApiResponse();

		Map<String, String> apiMap		=null;
		try
		{
			ApplicationContext appContext=CommonApplicationContext.getContext();
			if(appContext!=null)
			{
				// Items must be built first, because genACfile only groups them by controller;
				// both steps read the same RequestMappingHandlerMapping bean.
				List<RequestToMethodItem> requestToMethodItems	=getRequestToMethodItems(appContext);
				apiMap											=genACfile(appContext,requestToMethodItems);
			}
		}
		catch(Exception e)
		{
			log.error("读取微服务api失败",e);
		}
		response.setApiMap(apiMap);
		return response;
	}

	/**
	 * Turns each handler-method entry of the RequestMappingHandlerMapping bean into one
	 * RequestToMethodItem; getBean throws if no such bean exists, and getServiceApi catches that.
	 */
	public List<RequestToMethodItem> getRequestToMethodItems(ApplicationContext appContext)
	{
		RequestMappingHandlerMapping requestMappingHandlerMapping  =appContext.getBean(RequestMappingHandlerMapping.class);
		List<RequestToMethodItem> requestToMethodItemList		   =new ArrayList<RequestToMethodItem>();

		Map<RequestMappingInfo, HandlerMethod> handlerMethods      =requestMappingHandlerMapping.getHandlerMethods();

		// Read from web.xml once per call, then appended to each URL whose last segment has no
		// dot.
		String ext												   =getExt();

		for(Map.Entry<RequestMappingInfo, HandlerMethod> requestMappingInfoHandlerMethodEntry : handlerMethods.entrySet())
		{
			RequestMappingInfo requestMappingInfo      	=requestMappingInfoHandlerMethodEntry.getKey();
			HandlerMethod mappingInfoValue 				=requestMappingInfoHandlerMethodEntry.getValue();

			RequestToMethodItem item					=new RequestToMethodItem();

			String requestUrl							="";
			PatternsRequestCondition patternsCondition	=requestMappingInfo.getPatternsCondition();
			//只取第一个路径
			for(String pattern : patternsCondition.getPatterns())
			{
				requestUrl=pattern;
				break;
			}
			// With ext '.do', '/user/get' splits to a last segment 'get' with no dot, so it
			// becomes '/user/get.do', while '/user/list.json' already has a dot and stays
			// unchanged; an empty ext leaves URLs as they are.
			if(requestUrl!=null)
			{
				String[] strs=requestUrl.split("/");
				if(strs!=null&&strs.length>0)
				{
					String temp=strs[strs.length-1];
					if(temp.lastIndexOf(".")<0)
					{
						requestUrl+=ext;//加入项目扩展名
					}
				}
			}

			item.setRequestUrl(requestUrl);

			// All bound HTTP methods are joined with no separator, so GET and POST give 'GETPOST'
			// in set order, and a mapping with no method restriction gives an empty string.
			String requestType									=""             ;
			RequestMethodsRequestCondition methodCondition      =requestMappingInfo.getMethodsCondition();
			for(RequestMethod method : methodCondition.getMethods())
			{
				requestType+=method;
			}
			item.setRequestType(requestType);

			// The fully qualified bean class name identifies the controller; genACfile matches
			// items to controllers by this exact string.
			item.setControllerName(mappingInfoValue.getBeanType().getName());//bean名字
			item.setMethodName(mappingInfoValue.getMethod().getName());//方法名
			// The generic form keeps type arguments, so a List<String> return is recorded as
			// 'java.util.List<java.lang.String>'.
			item.setReturnType(mappingInfoValue.getMethod().getGenericReturnType().toString());//返回值类型
			//方法参数
			Class<?>[] methodParamTypes         				=mappingInfoValue.getMethod().getParameterTypes();
			Annotation[][] parameterAnnotations 				=mappingInfoValue.getMethod().getParameterAnnotations();
			// All three arrays are indexed by parameter position, and both list builders rely on
			// paramName[i] lining up with methodParamTypes[i] and parameterAnnotations[i].
			String paramName[] =ParameterNameUtils.getMethodParamNames(mappingInfoValue.getBeanType(), mappingInfoValue.getMethod());
			item.setMethodParma(getMethodParamList(methodParamTypes,paramName,parameterAnnotations));
			item.setHeaderParma(getHeaderParamList(methodParamTypes,paramName,parameterAnnotations));

			//读取方法和controller上的注解
			ApiAnnotations apiAnnotations=new ApiAnnotations();
			// Method annotations are scanned first into a fresh holder; because the holder keeps
			// the last match, any of the four types found among the class's annotations afterwards
			// would replace them.
			getApiAnnotations(apiAnnotations,mappingInfoValue.getMethod().getAnnotations());
			getApiAnnotations(apiAnnotations,mappingInfoValue.getBeanType().getAnnotations());
			// Each of the four item fields is set only when its annotation was found; when the
			// annotation is absent, that item field is left untouched.
			if(apiAnnotations.getApiDescription()!=null)
			{
				item.setApiDescription(apiAnnotations.getApiDescription().value());
			}
			if(apiAnnotations.getApiRequestBody()!=null)
			{
				// Examples resolve relative to the controller class, so exampleFile 'user.json' on
				// com.a.UserController is looked up as com/a/user.json on the classpath.
				item.setApiRequestBody(getAnnotationMsg(mappingInfoValue.getBeanType(),apiAnnotations.getApiRequestBody().exampleValue(),apiAnnotations.getApiRequestBody().exampleFile()));
			}
			if(apiAnnotations.getApiSucessResponseBody()!=null)
			{
				item.setApiSuccessResponseBody(getAnnotationMsg(mappingInfoValue.getBeanType(),apiAnnotations.getApiSucessResponseBody().exampleValue(),apiAnnotations.getApiSucessResponseBody().exampleFile()));
			}
			if(apiAnnotations.getApiFailResponseBody()!=null)
			{
				item.setApiFailResponseBody(getAnnotationMsg(mappingInfoValue.getBeanType(),apiAnnotations.getApiFailResponseBody().exampleValue(),apiAnnotations.getApiFailResponseBody().exampleFile()));
			}
			requestToMethodItemList.add(item);
		}
		return requestToMethodItemList;
	}

	/**
	 * 生成api  ac文件
	 * @param appContext
	 * @param requestToMethodItemList
	 */
	private Map<String, String> genACfile(ApplicationContext appContext, List<RequestToMethodItem> requestToMethodItemList)
	{
		// Builds one XML document per distinct controller. Each controller pass scans the whole
		// item list and keeps only items with the same controller name, so the cost grows as
		// controllers times items.
		List<String> controllerList					=getAllControllerName(appContext);

		Map<String, String> apiInfoMap 			    =new HashMap<String, String>();

		if(null!=controllerList&&controllerList.size()>0)
		{
			for(String controllerName : controllerList)
			{
				// Layout: a root element, then one apis element whose id and class are both the
				// controller name, then one api element per matched item with headers, params,
				// content, succrsp and failrsp children; every line ends with CRLF.
				StringBuffer sb =new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\r\n");
				sb.append("<maxml-api  xmlns=\"http://api-schema.example/map\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://api-schema.example/map ../../../maxml-api-2.0.xsd\">").append("\r\n");
				sb.append("<apis id=\"").append(controllerName).append("\" class=\"").append(controllerName).append("\">").append("\r\n");

				for(RequestToMethodItem methodItem : requestToMethodItemList)
				{
					String tmpControllerName=methodItem.getControllerName();
					if(controllerName.equals(tmpControllerName))
					{
						String apiMethod    =methodItem.getMethodName();
						String uri			=methodItem.getRequestUrl();
						sb.append("  <api apimethod=\"").append(apiMethod).append("\" uri=\"").append(uri).append("\" name=\"").append(apiMethod).append("\"  method=\"post\" desc=\"" + methodItem.getApiDescription()       + "\">").append("\r\n");

						sb.append("    <headers>").append("\r\n");
						// getHeaderParamList and getMethodParamList always return a list, possibly
						// empty, and an empty list still produces an empty headers or params
						// element.
						List<ApiHeaderParameter> headerParameter=methodItem.getHeaderParma();
						for(ApiHeaderParameter param : headerParameter)
						{
							sb.append("      <header name=\"").append(param.getName()).append("\" desc=\"" + param.getDesc()+ "\"/>").append("\r\n");
						}
						sb.append("    </headers>").append("\r\n");

						List<ApiMethodParameter> methodParmaList=methodItem.getMethodParma();
						sb.append("    <params>").append("\r\n");
						for(ApiMethodParameter param : methodParmaList)
						{
							sb.append("      <param type=\"").append(param.getType()).append("\" name=\"").append(param.getName()).append("\" required=\"" + param.isRequired()+ "\" desc=\"" + param.getDesc() + "\" />").append("\r\n");
						}
						sb.append("    </params>").append("\r\n");

						// CDATA sections let JSON or XML example bodies keep characters such as <
						// and & without escaping.
						sb.append("    <content>").append("<![CDATA[").append(methodItem.getApiRequestBody()).append("]]>").append("</content>").append("\r\n");
						sb.append("    <succrsp isfile=\"" + methodItem.isApiSuccRspIsFile() + "\">").append("<![CDATA[").append(methodItem.getApiSuccessResponseBody()).append("]]>").append("</succrsp>").append("\r\n");
						sb.append("    <failrsp>").append("<![CDATA[").append(methodItem.getApiFailResponseBody()).append("]]>").append("</failrsp>").append("\r\n");

						sb.append("  </api>").append("\r\n");
					}
				}
				sb.append("</apis>").append("\r\n");
				sb.append("</maxml-api>").append("\r\n");
				// getAllControllerName returns distinct names, so no map entry is overwritten.
				apiInfoMap.put(controllerName, sb.toString());
			}
		}
		for(String key : apiInfoMap.keySet())
		{
			log.info("打印api\r\n"+apiInfoMap.get(key));
		}
		return apiInfoMap;
	}

	/**
	 * 从方法中获得注解信息
	 * @param apiAnnotations
	 * @param mothodAnnotations
	 * @return
	 */
	private ApiAnnotations getApiAnnotations(ApiAnnotations apiAnnotations, Annotation[] mothodAnnotations)
	{
		try
		{
			// Annotations other than the four API types are skipped. For each API type the last
			// match in the array wins. The holder passed in is changed in place and also returned.
			for(Annotation annotation : mothodAnnotations)
			{
				if(annotation instanceof ApiRequestBody)
				{
					apiAnnotations.setApiRequestBody((ApiRequestBody) annotation);//请求body
				}
				else if(annotation instanceof ApiDescription)
				{
					apiAnnotations.setApiDescription((ApiDescription) annotation);//描述
				}
				else if(annotation instanceof  ApiFailResponseBody)
				{
					apiAnnotations.setApiFailResponseBody((ApiFailResponseBody) annotation);
				}
				else if(annotation instanceof ApiSuccessResponseBody)
				{
					apiAnnotations.setApiSucessResponseBody((ApiSuccessResponseBody) annotation);
				}
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(),e);
		}
		return apiAnnotations;
	}

	/**
	 * 读取注解信息
	 * 读文件时是读取  controller放在哪个包里去读
	 * @param clazz
	 * @param exampleValue
	 * @param exampleFile
	 * @return
	 */
	private String getAnnotationMsg(Class<?> clazz, String exampleValue, String exampleFile)
	{
		try
		{
			// A non-empty exampleValue wins and the file is never opened: exampleValue '{}'
			// returns '{}' even when exampleFile is set.
			if(exampleValue!=null&&exampleValue.length()>0)
			{
				return exampleValue;
			}
			// The path resolves against the controller's package unless it starts with '/'.
			// getFile throws when the resource is not a plain file on disk, such as an entry
			// inside a jar, and the catch below handles that.
			ClassPathResource resource	=new ClassPathResource(exampleFile,clazz);
			byte[] reqFileContent		=readBinaryFile(resource.getFile());
			// readBinaryFile returns null on failure, which makes this constructor throw; that
			// exception is caught too, so any failure ends as an empty string.
			return new String(reqFileContent,"UTF-8");
		}
		catch (Exception e)
		{
			log.error(e.getMessage(),e);
		}
		return "";
	}

	/**
	 * 读取带@RequestParam注解的 方法参数
	 * @param methodParamTypes
	 * @param paramName
	 * @param parameterAnnotations
	 * @return
	 */
	private List<ApiMethodParameter> getMethodParamList(Class<?>[] methodParamTypes, String[] paramName, Annotation[][] parameterAnnotations)
	{
		List<ApiMethodParameter> params	 =new ArrayList<ApiMethodParameter>();
		//读方法参数
		for(int i=0;i<parameterAnnotations.length;i++)
		{
			Annotation[] annArray=parameterAnnotations[i];
			// A parameter is listed only when its first annotation is @RequestParam; parameters
			// bound by other means, such as headers or request bodies, are left out.
			if(annArray!=null&&annArray.length>0&&annArray[0] instanceof RequestParam) 
			{
				RequestParam requestParam			   =(RequestParam) annArray[0];
				ApiMethodParameter methodParameter	   =new ApiMethodParameter();
				// The name given on the annotation (name or value) is the HTTP name; the Java
				// variable's name stands in only when the annotation gives none.
				String name = requestParam.name().isEmpty() ? requestParam.value() : requestParam.name();
				methodParameter.setName(name.isEmpty() ? paramName[i] : name);
				// This is the raw class name, e.g. 'java.lang.Long', or '[Ljava.lang.String;' for
				// a String array.
				methodParameter.setType(methodParamTypes[i].getName());
				methodParameter.setRequired(requestParam.required());
				methodParameter.setDesc(requestParam.name());
				params.add(methodParameter);
			}
		}
		return params;
	}

	/**
	 * 读取头参数
	 * @param methodParamTypes
	 * @param paramName
	 * @param parameterAnnotations
	 * @return
	 */
	private List<ApiHeaderParameter> getHeaderParamList(Class<?>[] methodParamTypes, String[] paramName, Annotation[][] parameterAnnotations)
	{
		List<ApiHeaderParameter> header =new ArrayList<ApiHeaderParameter>();
		//读方法参数
		for(int i=0;i<parameterAnnotations.length;i++)
		{
			Annotation[] annArray=parameterAnnotations[i];
			// Works like getMethodParamList, but selects parameters whose first annotation is
			// @RequestHeader and builds ApiHeaderParameter entries for the headers element.
			if(annArray!=null&&annArray.length>0&&annArray[0] instanceof RequestHeader) 
			{
				RequestHeader requestHeader 		=(RequestHeader) annArray[0];
				ApiHeaderParameter headerParameter	=new ApiHeaderParameter();
				// The name given on the annotation (name or value) is the HTTP name; the Java
				// variable's name stands in only when the annotation gives none.
				String name = requestHeader.name().isEmpty() ? requestHeader.value() : requestHeader.name();
				headerParameter.setName(name.isEmpty() ? paramName[i] : name);
				headerParameter.setType(methodParamTypes[i].getName());
				headerParameter.setRequired(requestHeader.required());
				headerParameter.setDesc(requestHeader.name());
				header.add(headerParameter);
			}
		}
		return header;
	}

	/**
	 * 获取所有Controller的名字
	 * @return
	 */
	public List<String> getAllControllerName(ApplicationContext appContext)
	{
		// Names are kept in the order the handler map first yields them and are deduplicated with
		// a linear contains check, so each controller appears once even when it has many mappings.
		List<String> controllerList									   =new ArrayList<String>();

		RequestMappingHandlerMapping requestMappingHandlerMapping  =appContext.getBean(RequestMappingHandlerMapping.class);
		Map<RequestMappingInfo, HandlerMethod> handlerMethods      =requestMappingHandlerMapping.getHandlerMethods();
		for(Map.Entry<RequestMappingInfo, HandlerMethod> requestMappingInfoHandlerMethodEntry : handlerMethods.entrySet()) 
		{
			HandlerMethod mappingInfoValue 				=requestMappingInfoHandlerMethodEntry.getValue();
			String controllerName						=mappingInfoValue.getBeanType().getName();
			if(!controllerList.contains(controllerName))
			{
				controllerList.add(controllerName);
			}
		}
		return controllerList;
	}

	/**
	 * Sizes one array from the file length and fills it with a single read call. Returns null when
	 * the file is missing or any other error occurs. The finally block closes the file on every
	 * path.
	 */
	public static byte[] readBinaryFile(File f)
	{
		byte[] b				 			   =null;
		RandomAccessFile raf								   =null;
		try
		{
			raf  = new RandomAccessFile(f, "r");
			b 	 = new byte[(int) raf.length()];
			raf.read(b);
		}
		catch(FileNotFoundException e)
		{
			log.error("读取文件不存在",e);
			return null;
		}
		catch(Exception e)
		{
			log.error("读取文件异常",e);
			return null;
		}
		finally
		{
			if(raf!=null)
			{
				try
				{
					raf.close();
				}
				catch(IOException e)
				{
					log.error("RandomAccessFile关闭异常",e);
				}
			}
		}
		return b;
	}

	/**
	 * 根据web.xml得到ext
	 * @return
	 */
	private String getExt()
	{
		String ext	="";
		try
	{
			// The classes-root URL is percent-encoded as a whole, so the colon after 'file' is
			// encoded and new URI sees no scheme; getPath then decodes it back to text such as
			// 'file:/srv/app/WEB-INF/classes/'.
			String classespath=new URI(URLEncoder.encode(this.getClass().getResource("/").toString(),"utf-8")).getPath();
			classespath=classespath.replace("+", " ").replace("%20", " ");
			// Removing the first five characters drops the 'file:' prefix, leaving
			// '/srv/app/WEB-INF/classes/'.
			classespath=classespath.substring(5);
			File f 	   =new File(classespath);
			// Two parents up from the classes directory is the web application root:
			// /srv/app/WEB-INF/classes gives /srv/app, so web.xml is read from
			// /srv/app/WEB-INF/web.xml; backslashes become slashes first.
			String baseurl=f.getParentFile().getParentFile().getPath().replace("\\", "/");
			baseurl	   =baseurl.endsWith("/")?baseurl:baseurl+"/";
			String webxml=baseurl+"WEB-INF/web.xml";

			SAXReader saxr   =new SAXReader();  
			Document doc=saxr.read(new File(webxml));
			String mvcname=null;
			if(null!=doc)
			{
				// Matching element names through name() works whether or not web.xml declares a
				// default namespace; the first servlet whose class is DispatcherServlet supplies
				// the servlet name.
				List<Element> list=doc.selectNodes("//*[name()='servlet-class']");
				if(list!=null)
				{
					for(Element e:list)
					{
						if("org.springframework.web.servlet.DispatcherServlet".equals(e.getTextTrim()))
						{
							Element temp=(Element) e.getParent().selectSingleNode("*[name()='servlet-name']");
							if(temp!=null)
							{
								mvcname=temp.getTextTrim();
							}
							break;
						}
					}
				}
			}
			if(mvcname!=null&&!mvcname.isEmpty())
			{
				List<Element> list=doc.selectNodes("//*[name()='servlet-mapping']/*[name()='servlet-name']");
				if(list!=null)
				{
					//只看第一个匹配的servlet-mapping
					for(Element e:list)
					{
						if(mvcname.equals(e.getTextTrim()))
						{
							Element temp=(Element) e.getParent().selectSingleNode("*[name()='url-pattern']");
							if(temp!=null)
							{
								String text=temp.getTextTrim();
								if(text!=null&&text.lastIndexOf(".")>0)
								{
									ext=text.substring(text.lastIndexOf("."));
								}
							}
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a missing web.xml, is logged and leaves ext empty, so URLs get
			// no suffix.
			log.error(e.getMessage(),e);
		}
		ext=ext==null?"":ext;
		return ext;
	}
}
