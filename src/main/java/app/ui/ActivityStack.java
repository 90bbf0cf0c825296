package app.ui;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * Activity管理栈
 */
public class ActivityStack {
	
	public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();

	public static ActivityStack instance = null;
    
    public Stack<com.trello.rxlifecycle3.components.support.RxAppCompatActivity> stack = null;

    /**
     * 获得单例
     */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;	
	}
    
    
	public static void putActivity(Activity activity, Class<?> name){
		activities.put(name, activity);
	}
	public static void removeActivity(Activity activity){
		if (activities.containsValue(activity)){			
			Class<?> name = activity.getClass();
			activities.remove(name);
		}
	}
	
	// 压栈
	public void pushActivity(com.trello.rxlifecycle3.components.support.RxAppCompatActivity activity) {
		if (stack == null) {
			stack = new Stack<com.trello.rxlifecycle3.components.support.RxAppCompatActivity>();
		}
		stack.add(activity);
	}
	
	// 弹栈
	public void finishActivity(com.trello.rxlifecycle3.components.support.RxAppCompatActivity activity) {		
		stack.remove(activity);
		activity.finish();
	}


}
