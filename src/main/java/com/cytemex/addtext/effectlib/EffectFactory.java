/*
 * Creates effect objects from a class name by reflection and runs them on the editor. createEffect
 * looks the name up first in the effectlib package and then in the onekey package. It prefers a
 * constructor that takes the layout controller and falls back to a no-argument one. loadEffect
 * wraps a created OneKeyFilter in OneKeyEffectImpl and records the result in the shared static
 * currentEffect, and the perform methods run an effect and flag the editor view as modified.
 */
package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytemex.addtext.crop.OneKeyFilter;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.EditorView;
import com.cytemex.addtext.crop.StaticStringStore;

import java.lang.reflect.Constructor;

//在这里运行effect功能
public class EffectFactory {
	private static EffectFactory instance = null;
	/**
	 * Shared by all callers: loadEffect overwrites it on every call, with null whenever loading
	 * fails.
	 */
	public static BaseEffect currentEffect = null;

	private EffectFactory(Context context) {
	}

	public static synchronized EffectFactory getInstance(Context context) {
		if (instance == null) {
			instance = new EffectFactory(context);
		}
		return instance;
	}

	/**
	 * 创建有UI的组件采用构造器绑定，如果绑定不成功，再次尝试使用无UI组件的绑定
	 * @param effectName 特效名称
	 * @param layoutController
	 * @return
	 */
	public static Object createEffect(String effectName, EditPanelController layoutController) {
		Class<?> src = null;
		Object object = null;
		try {
			src = Class.forName("com.cytemex.addtext.effectlib." + effectName);
		} catch (ClassNotFoundException e) {
			try {
				// Fallback package. When neither package has the class, the trace is printed and
				// null is returned.
				src = Class.forName("com.cytemex.addtext.onekey." + effectName);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		// With a null controller only the no-argument constructor is tried.
		if (layoutController != null) {
			object = createInstanceWithLayout(src, layoutController);
		}
		// Also reached when the class has no controller constructor or that constructor threw.
		if(object == null){
			object = createInstance(src);
		}
		return object;
	}

	private static Object createInstance( Class<?> src) {
		Object object = null;
		try {
			object = src.getConstructor().newInstance();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return object;
	}

	private static Object createInstanceWithLayout(Class<?> src,
			EditPanelController layoutController) {
		Object object = null;
		try {
			Constructor<?> constructor = src.getConstructor(EditPanelController.class);// 构造器参数
			object = constructor.newInstance(layoutController);// 创建实例
		} catch (NoSuchMethodException e) {} catch (Exception ex) {
			ex.printStackTrace();
		}
		return object;
	}
	
	/**
	 * 对位图应用一键滤镜或一键特效 . 
	 * @param context 上下文
	 * @param effectObject 特效对象
	 * @param input 输入的位图
	 * @param editorView 编辑视图
	 * @return
	 */
	public Bitmap applyOneKeyFilter(Context context, Object effectObject,
			Bitmap input, EditorView editorView) {
		Bitmap output = null;
		try {
			// A OneKeyFilter returns a new bitmap. Anything else is cast to OneKeyEffect, which
			// changes the input in place, so the input itself is returned. An object of neither
			// type raises ClassCastException, which is caught, and null is returned.
			if (effectObject instanceof OneKeyFilter) {
				OneKeyFilter filter = (OneKeyFilter) effectObject;
				output = filter.applyFilter(context, input);
			} else {
				OneKeyEffect effect = (OneKeyEffect)effectObject;
				effect.applyEffect(context, input);
				output = input;
			}
		} catch(Exception ex){
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * 创建特效对象并记录为当前特效 .
	 * @param oneKey  过滤器的名称
	 * @param paramsKey 特效的名称
	 * @param layoutController 布局管理器
	 * @return
	 */
	public BaseEffect loadEffect(String oneKey, String paramsKey,
			EditPanelController layoutController) {
		BaseEffect baseEffect = null;
		try {
			Object created = createEffect(oneKey,layoutController);
			// The params key is stored before the type check, so it is set even when the created
			// object turns out to be unusable.
			StaticStringStore.setValue(paramsKey);
			if(created instanceof OneKeyFilter){
			    baseEffect = new OneKeyEffectImpl(layoutController,(OneKeyFilter)created);
			} else {
				// A null from createEffect casts to null and is returned as null, while an object
				// that is not a BaseEffect throws ClassCastException and ends in the catch.
				baseEffect = (BaseEffect)created;
			}
			return baseEffect;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on the success path and on the failure path, so currentEffect becomes null
			// after any failure.
			currentEffect = baseEffect;
		}
		return null;
	}

	public void performEffect(BaseEffect basicEffect, EditorView editorView) {
		try {
			if (basicEffect != null) {
				basicEffect.perform(); //将会去执行特效的调用
			}

			// Set even when the effect is null. An OutOfMemoryError from perform skips this line
			// and is swallowed without logging.
			editorView.setModified(true);
		} catch (OutOfMemoryError e) {
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public void performEffectWithArgs(BaseEffect basicEffect, EditorView editorView, String filter, int index) {
		try {
			if (basicEffect != null) {
				// Dispatches to the two-argument perform, which does nothing unless the effect
				// overrides it.
				basicEffect.perform(filter, index); //将会去执行特效的调用
			}

			editorView.setModified(true);
		} catch (OutOfMemoryError e) {
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
