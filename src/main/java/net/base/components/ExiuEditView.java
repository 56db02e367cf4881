package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form over a model. Subclasses bind model properties to views in m_ViewMap (property name to
 * view id) and buttons to their own public methods in m_BtnlistnerMap (view id to method name);
 * restoreFromModel and saveToModel move the values between the model's getters and setters and
 * the views, converting text and numbers as the two sides need.
 */
public class ExiuEditView<T> extends LinearLayout {

    protected Map<String, Integer> m_ViewMap = new LinkedHashMap<String, Integer>();
    protected Map<Integer, String> m_BtnlistnerMap = new LinkedHashMap<Integer, String>();
    protected T m_ViewModel;

    /**
     * Told by a control when its editing is done.
     */
    public interface OnEditFinishListener {
    }

    public ExiuEditView(Context context) {
        super(context);
        init();
    }

    public ExiuEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExiuEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        bindId();
    }

    /**
     * Where a subclass that builds its views itself registers its bindings; called once, from the
     * constructor.
     */
    protected void bindId() {
    }

    /**
     * Shows the layout for the model, then lets the subclass fill it.
     */
    @SuppressWarnings("unchecked")
    public void initView(Object model, int layoutId) {
        removeAllViews();
        inflate(getContext(), layoutId, this);
        m_ViewModel = (T) model;
        doAfterViewReady();
    }

    /**
     * Called once the layout is in place and m_ViewModel is set.
     */
    protected void doAfterViewReady() {
    }

    public void restoreFromModel() {
        restore(this, m_ViewMap, m_ViewModel);
    }

    public void saveToModel() {
        save(this, m_ViewMap, m_ViewModel);
    }

    /**
     * Shows the model's properties in the views under root that the map binds them to.
     */
    public static void restore(View root, Map<String, Integer> viewMap, Object model) {
        if (model == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : viewMap.entrySet()) {
            View view = root.findViewById(entry.getValue());
            Method getter = getter(model.getClass(), entry.getKey());
            if (view == null || getter == null) {
                continue;
            }
            Object value = invoke(getter, model);
            if (view instanceof IExiuControl) {
                setControlValue((IExiuControl<?>) view, value);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(value == null ? "" : String.valueOf(value));
            }
        }
    }

    /**
     * Writes the values of the views under root into the model's properties that the map binds
     * them to.
     */
    public static void save(View root, Map<String, Integer> viewMap, Object model) {
        if (model == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : viewMap.entrySet()) {
            View view = root.findViewById(entry.getValue());
            Method setter = setter(model.getClass(), entry.getKey());
            if (view == null || setter == null) {
                continue;
            }
            Object value;
            if (view instanceof IExiuControl) {
                value = ((IExiuControl<?>) view).getInputValue();
            } else if (view instanceof TextView) {
                value = ((TextView) view).getText().toString();
            } else {
                continue;
            }
            invoke(setter, model, convert(value, setter.getParameterTypes()[0]));
        }
    }

    /**
     * The first complaint of the bound controls for the given properties, in their order, or
     * null when all are acceptable.
     */
    public String doValidate(List<String> properties) {
        for (String property : properties) {
            Integer id = m_ViewMap.get(property);
            View view = id == null ? null : findViewById(id);
            if (view instanceof IExiuControl) {
                String message = ((IExiuControl<?>) view).validateCtrlInput();
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * A click on each registered view calls the public no-argument method of that name.
     */
    public void registerBtnListener() {
        for (final Map.Entry<Integer, String> entry : m_BtnlistnerMap.entrySet()) {
            View view = findViewById(entry.getKey());
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        invoke(ExiuEditView.this.getClass().getMethod(entry.getValue()), ExiuEditView.this);
                    } catch (NoSuchMethodException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    public void setEditable(boolean editable) {
        for (Integer id : m_ViewMap.values()) {
            View view = findViewById(id);
            if (view instanceof IExiuControl) {
                ((IExiuControl<?>) view).setEditable(editable);
            }
        }
    }

    /**
     * Empties every bound control.
     */
    public void clean() {
        for (Integer id : m_ViewMap.values()) {
            View view = findViewById(id);
            if (view instanceof IExiuControl) {
                ((IExiuControl<?>) view).cleanInput();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void setControlValue(IExiuControl<?> control, Object value) {
        ((IExiuControl<Object>) control).setInputValue(convert(value, valueType(control.getClass())));
    }

    /**
     * The value type a control class declares for IExiuControl, Object when it cannot be told.
     */
    private static Class<?> valueType(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IExiuControl.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    return arg instanceof Class ? (Class<?>) arg : Object.class;
                }
            }
        }
        return Object.class;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value).trim();
        if (type == String.class || type == CharSequence.class) {
            return text;
        }
        try {
            if (type == Double.class || type == double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
            } else if (type == Integer.class || type == int.class) {
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
            } else if (type == Float.class || type == float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
            } else if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return value;
    }

    private static Method getter(Class<?> cls, String property) {
        String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                return cls.getMethod(prefix + name);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }

    private static Method setter(Class<?> cls, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
