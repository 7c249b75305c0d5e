/*
 * Bridges page JavaScript to Java static methods through the prompt dialog. The constructor
 * collects methods into a map keyed by name plus one type letter per parameter after the WebView,
 * and builds a script that defines one JS function per name. onProgressChanged loads that script
 * once per page load. onJsPrompt builds the same kind of key from the JS typeof values, invokes
 * the matching method and answers with JSON that holds a code and a result. Function arguments
 * stay in a queue on the page and reach Java as JsCallback indexes.
 */
package cn.telravan.xs.user4store.webutils;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把scope类(及其父类)中第一个参数为WebView的public static方法注入页面，页面对象名为injectedName。
 * 页面调用经prompt()传来方法名、参数类型和参数，按名称和类型找到方法，在WebView所在线程执行，结果以JSON返回。
 */
public class CustomChromeClient extends WebChromeClient {

	private final String injectedName;
	/**
	 * Keys look like name_S_N. For example, show(WebView, String, int) is stored as show_S_N.
	 */
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final String injectScript;
	private boolean isInjected;

	public CustomChromeClient(String injectedName, Class<?> injectedCls) {
		this.injectedName = injectedName;
		StringBuilder names = new StringBuilder();
		// The walk stops before Object, so Object's own methods are never considered.
		for (Class<?> cls = injectedCls; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Method method : cls.getDeclaredMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())
						|| types.length == 0 || types[0] != WebView.class) {
					continue;
				}
				StringBuilder key = new StringBuilder(method.getName());
				for (int i = 1; i < types.length; i++) {
					key.append('_').append(typeLetter(types[i]));
				}
				// 子类的方法隐藏父类的同名同类型方法
				if (!methods.containsKey(key.toString())) {
					methods.put(key.toString(), method);
					// A name is appended once per new key, so an overloaded name appears more than
					// once in the array. In the script each repeat just redefines the same JS
					// function.
					names.append(JSONObject.quote(method.getName())).append(',');
				}
			}
		}
		// The guard returns early if the page already has the object. Each call blocks on prompt
		// and parses the reply, and any code other than 200 becomes a thrown string. Function
		// arguments are pushed to queue and replaced by their index. callback(i, permanent, ...)
		// runs queue[i] and deletes the entry unless permanent. delete leaves a hole instead of
		// shifting entries, so later indexes stay valid.
		injectScript = "javascript:(function(w){if(w." + injectedName + ")return;"
				+ "var a={queue:[],callback:function(){var s=Array.prototype.slice.call(arguments,0);var i=s.shift();var p=s.shift();"
				+ "this.queue[i].apply(this,s);if(!p){delete this.queue[i];}}};"
				+ "[" + names + "].forEach(function(n){a[n]=function(){var s=Array.prototype.slice.call(arguments,0),t=[];"
				+ "for(var i=0;i<s.length;i++){t.push(typeof s[i]);if(typeof s[i]=='function'){a.queue.push(s[i]);s[i]=a.queue.length-1;}}"
				+ "var r=JSON.parse(prompt(JSON.stringify({method:n,types:t,args:s})));"
				+ "if(r.code!=200){throw '" + injectedName + " call error, code:'+r.code+', message:'+r.result;}return r.result;};});"
				+ "w." + injectedName + "=a;})(window);";
	}

	/**
	 * Gives each Java parameter type the letter that jsTypeLetter gives the matching JS typeof.
	 * All numeric types share N because JS has one number type. Any other type gets P, which
	 * matches only JS types outside the five named ones, such as undefined. A null argument has
	 * typeof object, so it matches only a JSONObject parameter.
	 */
	private static char typeLetter(Class<?> type) {
		if (type == String.class) {
			return 'S';
		} else if (type == int.class || type == long.class || type == float.class || type == double.class
				|| Number.class.isAssignableFrom(type)) {
			return 'N';
		} else if (type == boolean.class || type == Boolean.class) {
			return 'B';
		} else if (type == JSONObject.class) {
			return 'O';
		} else if (type == JsCallback.class) {
			return 'F';
		}
		return 'P';
	}

	private static char jsTypeLetter(String jsType) {
		if ("string".equals(jsType)) {
			return 'S';
		} else if ("number".equals(jsType)) {
			return 'N';
		} else if ("boolean".equals(jsType)) {
			return 'B';
		} else if ("object".equals(jsType)) {
			return 'O';
		} else if ("function".equals(jsType)) {
			return 'F';
		}
		return 'P';
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress at or below 25 is taken as a new page starting and rearms the injection. With
		// reports of 10, 30, 80 and 100, the script is loaded only at 30.
		if (newProgress <= 25) {
			isInjected = false;
		} else if (!isInjected) {
			view.loadUrl(injectScript);
			isInjected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Every prompt is treated as a bridge call and answered with the JSON from call. Returning
		// true marks the prompt as handled, so no dialog appears.
		result.confirm(call(view, message));
		return true;
	}

	private String call(WebView view, String message) {
		try {
			JSONObject call = new JSONObject(message);
			JSONArray types = call.getJSONArray("types");
			JSONArray args = call.getJSONArray("args");
			// {method:'show',types:['string','number']} gives the key show_S_N.
			StringBuilder key = new StringBuilder(call.getString("method"));
			for (int i = 0; i < types.length(); i++) {
				key.append('_').append(jsTypeLetter(types.getString(i)));
			}
			Method method = methods.get(key.toString());
			if (method == null) {
				// Code 500 makes the injected function throw in the page.
				return answer(500, "not found method(" + key + ") with valid parameters");
			}
			Class<?>[] paramTypes = method.getParameterTypes();
			Object[] values = new Object[paramTypes.length];
			values[0] = view;
			// args[i - 1] feeds parameter i, because parameter 0 is the WebView, which is not sent
			// from JS.
			for (int i = 1; i < paramTypes.length; i++) {
				values[i] = argument(view, paramTypes[i], args, i - 1);
			}
			Object ret = method.invoke(null, values);
			// JSON values are placed in the reply as raw JSON text. Other results go through Gson,
			// and a void method gives null.
			if (ret instanceof JSONObject || ret instanceof JSONArray) {
				return "{\"code\":200,\"result\":" + ret + "}";
			}
			return "{\"code\":200,\"result\":" + (method.getReturnType() == void.class ? "null" : new Gson().toJson(ret)) + "}";
		} catch (InvocationTargetException e) {
			// Reflection wraps the method's own exception, so its cause is what gets logged and
			// returned to the page.
			e.getCause().printStackTrace();
			return answer(500, "method execute error: " + e.getCause());
		} catch (Exception e) {
			e.printStackTrace();
			return answer(500, "call data error: " + e);
		}
	}

	/**
	 * Converts one JSON argument to the declared parameter type. A JSON null gives null for any
	 * type; for a primitive parameter, invoke then throws, and call reports it as a call data
	 * error.
	 */
	private Object argument(WebView view, Class<?> type, JSONArray args, int i) throws Exception {
		if (args.isNull(i)) {
			return null;
		} else if (type == String.class) {
			return args.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return args.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return args.getLong(i);
		} else if (type == float.class || type == Float.class) {
			// JSON has a single number kind, so a float is read as a double and narrowed.
			return (float) args.getDouble(i);
		} else if (type == double.class || type == Double.class) {
			return args.getDouble(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return args.getBoolean(i);
		} else if (type == JSONObject.class) {
			return args.getJSONObject(i);
		} else if (type == JsCallback.class) {
			// The page sent the function's queue index as a number in this slot.
			return new JsCallback(view, injectedName, args.getInt(i));
		}
		return args.get(i);
	}

	private static String answer(int code, String result) {
		// quote turns the message into an escaped JSON string, so the page can still parse the
		// reply.
		return "{\"code\":" + code + ",\"result\":" + JSONObject.quote(result) + "}";
	}
}
