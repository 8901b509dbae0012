package com.mathworks.matlabserver.jsonconverter.impl;

import com.mathworks.matlabserver.jsonconverter.ClassLookupService;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds the exposed message classes under the internal services package. A class is named in JSON
 * by its simple name without the "DO" suffix, e.g. FigureSaveRequestMessageDO is
 * "FigureSaveRequestMessage".
 */
public class ClassLookupServiceImpl implements ClassLookupService {

    private static final Logger logger = Logger.getLogger(ClassLookupServiceImpl.class.getName());

    private static final String MESSAGE_PACKAGE = "com/mathworks/matlabserver/internalservices";
    private static final String DO_SUFFIX = "DO";

    /** Scanned once per class loader use; every instance shares the result. */
    private static Map<String, Class> classesById;

    @Override
    public String getIdFromClass(Class messageClass) {
        String name = messageClass.getSimpleName();
        return name.endsWith(DO_SUFFIX) ? name.substring(0, name.length() - DO_SUFFIX.length()) : name;
    }

    @Override
    public Class getClassFromId(String id) {
        return getClassesById().get(id);
    }

    @Override
    public Collection<Class> getClasses() {
        return getClassesById().values();
    }

    private synchronized Map<String, Class> getClassesById() {
        if (classesById == null) {
            Map<String, Class> found = new TreeMap<String, Class>();
            ClassLoader loader = ClassLookupServiceImpl.class.getClassLoader();
            try {
                Enumeration<URL> roots = loader.getResources(MESSAGE_PACKAGE);
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("jar".equals(root.getProtocol())) {
                        Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                        while (entries.hasMoreElements()) {
                            addClass(found, loader, entries.nextElement().getName());
                        }
                    } else {
                        File dir = new File(URLDecoder.decode(root.getPath(), "UTF-8"));
                        addClasses(found, loader, dir, MESSAGE_PACKAGE);
                    }
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to find the message classes", e);
            }
            classesById = Collections.unmodifiableMap(found);
        }
        return classesById;
    }

    private void addClasses(Map<String, Class> found, ClassLoader loader, File dir, String path) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String filePath = path + "/" + file.getName();
                if (file.isDirectory()) {
                    addClasses(found, loader, file, filePath);
                } else {
                    addClass(found, loader, filePath);
                }
            }
        }
    }

    /**
     * Adds the class at the given resource path if it is a concrete, exposed message class. Classes
     * are loaded without being initialized.
     */
    private void addClass(Map<String, Class> found, ClassLoader loader, String path) {
        if (path.startsWith(MESSAGE_PACKAGE) && path.endsWith(".class") && !path.contains("$")) {
            String className = path.substring(0, path.length() - ".class".length()).replace('/', '.');
            try {
                Class c = Class.forName(className, false, loader);
                if (MLSMessage.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())
                        && !c.isInterface() && c.isAnnotationPresent(ExposeClass.class)) {
                    found.put(getIdFromClass(c), c);
                }
            } catch (Throwable t) {
                logger.fine("Skipping " + className + ": " + t);
            }
        }
    }
}
