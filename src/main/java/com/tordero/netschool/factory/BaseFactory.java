/*
 * Creates objects by reflection: bean.properties, loaded once from the classpath when the class
 * initializes, maps an interface's simple name to the full name of its implementation class. One
 * overload uses the no-argument constructor, the other a constructor taking a Context.
 */
package com.tordero.netschool.factory;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Properties;

/** 工厂类：用来反射得到对象 */
public class BaseFactory {
    private static Properties properties = new Properties();
    static {
        try {
            // An IOException is only printed, leaving the mapping empty so every later lookup
            // yields null.
            properties.load(BaseFactory.class.getClassLoader().getResourceAsStream("bean.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static <T> T getInstance(Class<T> clazz){
        String clazzSimpleName = clazz.getSimpleName();
        Object object = null;
        try {
            // Any failure, such as no entry for the name or no public no-argument constructor, is
            // printed and null is returned; keys are simple names, so interfaces with the same
            // simple name in different packages share one entry.
            object = Class.forName(properties.getProperty(clazzSimpleName)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T)object;
    }

    //重载：创建带有上下文环境参数的对象
    public static <T> T getInstance(Class<T> clazz, Context context){
        String clazzSimpleName = clazz.getSimpleName();
        Object object = null;
        try {
            Class<T> con = (Class<T>) Class.forName(properties.getProperty(clazzSimpleName));
            // Needs a public constructor whose only parameter is Context.
            Constructor<T> c = con.getConstructor(Context.class);
            object = c.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T)object;
    }
}
