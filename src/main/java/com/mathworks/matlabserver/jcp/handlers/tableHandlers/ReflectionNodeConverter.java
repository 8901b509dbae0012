/*
 * Fills a tree node's property map from its JavaBean getters using Commons BeanUtils. convertNode
 * skips properties that have no read method or type, are blacklisted or have an unsupported type,
 * invokes each remaining getter, and hands non-null values to handleProperty. handleProperty turns
 * Icon values into images, and when a tree was supplied it replaces a String "icon" property with
 * the leaf icon of the tree's renderer. TreeModelHandler calls convertNode after putting "leaf"
 * and "label", so getters with those names overwrite them.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.utils.ImageUtils;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.beanutils.PropertyUtils;

public class ReflectionNodeConverter extends TreeModelHandler.NodeConverter {
	/**
	 * Property names are matched exactly and case-sensitively against this list.
	 */
	private final List<String> blacklistProperties;
	/**
	 * Stays null unless the tree constructor is used, which disables the renderer-based icon path.
	 */
	private JTree tree = null;

	public ReflectionNodeConverter() {
		this(new String[0]);
	}

	public ReflectionNodeConverter(JTree tree, String[] blackListProperties) {
		this(blackListProperties);
		this.tree = tree;
	}

	public ReflectionNodeConverter(String[] blacklistProperties) {
		// Arrays.asList gives a fixed-size list backed by the caller's array.
		this.blacklistProperties = Arrays.asList(blacklistProperties);
	}

	public ReflectionNodeConverter(List<String> blacklistProperties) {
		// The caller's list is kept as given, so later changes to it affect which properties are
		// skipped.
		this.blacklistProperties = blacklistProperties;
	}

	@Override
	public void convertNode(Object node, Map<String, Object> properties) {
		PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(node);
		for (PropertyDescriptor descriptor : descriptors) {
			Class<?> propType = descriptor.getPropertyType();
			if (descriptor.getReadMethod() == null || propType == null || blacklistProperties.contains(descriptor.getName())) {
				// Skip properties without accessors, types, or those set on the blacklist
				continue;
			}
			try {
				if (isSupportedPropertyType(propType)) {
					Object value;
					// Makes getters callable even when they are declared on a non-public class.
					descriptor.getReadMethod().setAccessible(true);
					value = descriptor.getReadMethod().invoke(node);
					// Null values are left out, so that key is simply absent from the map.
					if (value != null)
					{
						handleProperty(descriptor.getName(), propType, node, value, properties);
					}
				}
			} catch (Exception e) {
				// Print the error and continue with the next property
				System.out.println("Error while converting property: " + descriptor.getName());
				// A failing getter loses only its own property; the loop goes on with the rest.
				e.printStackTrace();
			}
		}
	}

	protected void handleProperty(String key, Class<?> propType, Object node, Object value, Map<String, Object> properties)
	{
		// Convert Icon values to images
		if (propType.equals(Icon.class))
		{
			Icon icon = (Icon)value;
			properties.put(key, ImageUtils.getImageFromIcon(icon,  null));
		}
		// If this is the icon property, try to use a renderer to generate it
		else if (tree != null && key.equalsIgnoreCase("icon") && value instanceof String)
		{
			// The renderer is asked for a selected, expanded, focused leaf at row 0.
			Component comp = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, true, true, true, 0, true);
			if (comp instanceof DefaultTreeCellRenderer)
			{
				// The renderer's leaf icon is used, whatever kind of node this is.
				properties.put(key, ImageUtils.getImageFromIcon(((DefaultTreeCellRenderer)comp).getLeafIcon(),  null));
			} else
			{
				// Other renderers leave the original string value in place.
				properties.put(key, value);
			}
		} else
		{
			properties.put(key, value);
		}
	}

	protected boolean isSupportedPropertyType(Class<?> propType) {
		// Only exact class matches count: long, Long, char and collections are rejected, while
		// Icon is accepted.
		return propType.equals(String.class) ||
				propType.equals(boolean.class) ||
				propType.equals(int.class) ||
				propType.equals(float.class) ||
				propType.equals(double.class) ||

				propType.equals(String[].class) ||
				propType.equals(boolean[].class) ||
				propType.equals(int[].class) ||
				propType.equals(float[].class) ||
				propType.equals(double[].class) ||

				propType.equals(Boolean.class) ||
				propType.equals(Integer.class) ||
				propType.equals(Float.class) ||
				propType.equals(Double.class) ||

				propType.equals(Boolean[].class) ||
				propType.equals(Integer[].class) ||
				propType.equals(Float[].class) ||
				propType.equals(Double[].class) ||
				propType.equals(Icon.class);
	}
}
