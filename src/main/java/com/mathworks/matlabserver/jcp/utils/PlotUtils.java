package com.mathworks.matlabserver.jcp.utils;

import com.mathworks.mlwidgets.graphics.ModelStateFactory;
import com.mathworks.mlwidgets.graphics.PlotAction;
import com.mathworks.mlwidgets.util.productinfo.Product;
import com.mathworks.mlwidgets.util.productinfo.ProductInfoUtils;
import com.mathworks.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Reaches PlotAction and ModelStateFactory members through reflection. Most wrappers log a failed
 * call and return null or false instead of throwing.
 */
public class PlotUtils {

    /** Constants **/

    // Methods
    public static Class plotActionClass = getRefToPlotActionClass();

    /**
     * Static fields are initialised in declaration order, so plotActionClass must stay declared
     * above these method fields.
     */
    public static Method getSelectionMCodeMethod =
            getPlotActionMethodRef(plotActionClass, "getSelectionMCode");

    public static Method getExecutionStringMethod =
            getPlotActionMethodRef(plotActionClass, "getExecutionString");
    public static Method getHasCustomExecutionFunction =
            getPlotActionMethodRef(plotActionClass, "hasCustomExecutionFunction");
    public static Method getExecutionTextFcnMethod =
            getPlotActionMethodRef(plotActionClass, "getExecutionTextFcn");
    public static Method getEvalCustomExecutionFunc =
            getPlotActionMethodRef(plotActionClass, "evalCustomExecutionFunc");
    public static Method getIDMethod =
            getPlotActionMethodRef(plotActionClass, "getID");
    public static Method getDescriptionMethod =
            getPlotActionMethodRef(plotActionClass, "getDescription");
    public static Method getIconMethod =
            getPlotActionMethodRef(plotActionClass, "getIcon");
    public static Method isGUIMethod =
            getPlotActionMethodRef(plotActionClass, "isGUI");

    /**
     * Get all the data required for "No Selection" mode plot categories and items.
     *
     * @param licenseData data describing toolboxes that are licensed for this user
     * identified by their FlexName
     * @return plot category and item hierarchy using Product Shortnames
     */
    @SuppressWarnings({ "unchecked", "rawtypes", "null" })
    public static Map<String, PlotAction[]> createNoSelectionModelState(String[] licenseData) {
        // Initialize a hash map to store the hierarchical data
        Map<String, PlotAction[]> plotHierarchyMap = new LinkedHashMap<String, PlotAction[]>();

        // Declare the variables and arrays that we'll use to store the data
        String[] productName = null;
        String[] productFlexName = null;
        Class prodIdentifier = null;
        Class stateNode = null;
        Method valuesMethod = null;
        Method getNameMethod = null;
        Method getFlexMethod = null;
        Method getProductID = null;
        Product[] installedProducts = null;
        // Need to initialize to empty object so type is known
        Object[] productEnum = new Object[0];

        // Get installedProducts with helper function
        installedProducts = ProductInfoUtils.getAllProductsInfo();

        // Get the class references we need to obtain the product data
        try {
            prodIdentifier =
                    Class.forName("com.mathworks.product.util.ProductIdentifier");
            stateNode =
                    Class.forName("com.mathworks.mlwidgets.graphics.StateNode");
        } catch (ClassNotFoundException e) {
            Log.log(e.toString());
        }

        // Get the method reference to the values method, which we use to fill out the array of names
        try {
            valuesMethod = prodIdentifier.getDeclaredMethod("values");
        } catch (NoSuchMethodException e) {
            Log.log(e.toString());
        }

        // Get the the enumerated array with the values methods
        try {
            // Need to cast to Object[]
            productEnum = (Object[]) valuesMethod.invoke(null);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }

        // Get the method handles for the getName and getFlexName methods and getProductID method
        try {
            getNameMethod = prodIdentifier.getDeclaredMethod("getName");
            getFlexMethod = prodIdentifier.getDeclaredMethod("getFlexName");
            // Instrument StateNode level of Product ID
            getProductID = stateNode.getDeclaredMethod("getProductID");
            getProductID.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Log.log(e.toString());
        }

        // Get the string arrary of product names using the methods
        try {

            // Get array with standard Names
            productName = new String[productEnum.length];
            // productName and productFlexName are filled from the same productEnum index, so entry
            // i of both arrays describes the same product.
            for (int i = 0; i < productEnum.length; i++) {
                // Need to set element to string value
                productName[i] = (String) getNameMethod.invoke(productEnum[i]);
            }

            // Get array with flex-names
            productFlexName = new String[productEnum.length];
            for (int i = 0; i < productEnum.length; i++) {
                // Need to set element to string vlue
                productFlexName[i] = (String) getFlexMethod.invoke(productEnum[i]);
            }

        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }

        // Get the reference to the static function createNoSelectionModelState
        Method createPlotsMethod = null;
        // Declare the object to store the hierarchical output
        DefaultMutableTreeNode hierarchyStateNode = null;
        try {
            createPlotsMethod = ModelStateFactory.class.getDeclaredMethod("createNoSelectionModelState");
            createPlotsMethod.setAccessible(true);
        } catch (SecurityException e) {
            Log.log(e.toString());

        } catch (NoSuchMethodException e) {
            Log.log(e.toString());
        }
        // Without the factory method there is no hierarchy to filter, so the empty map is
        // returned.
        if (createPlotsMethod == null) {
            // something went wrong, do nothing
            return plotHierarchyMap;
        }

        // Invoke method to get hierarchical data structure with plot categories and items
        try {
            // Any failure invoking the factory also returns the empty map.
            Object logNode = createPlotsMethod.invoke(null);
            hierarchyStateNode = (DefaultMutableTreeNode) logNode;

        } catch (IllegalArgumentException e) {
            // do nothing
            return plotHierarchyMap;
        } catch (IllegalAccessException e) {
            // do nothing
            return plotHierarchyMap;
        } catch (InvocationTargetException e) {
            // do nothing
            return plotHierarchyMap;
        }

        // Go through all the analysis/interaction products and see if we have these toolboxes installed
        // We're comparing the flex-names here.
        List<String> licenseNames = new ArrayList<String>();
        // Licensing is matched in three steps. A flex-name in licenseData maps to a standard name,
        // the standard name maps to an installed product's full name, and that product's getName()
        // is compared with the category's StateNode product ID.
        for (int i = 0; i < productFlexName.length; i++) {
            for (String licenseDataEntry : licenseData) {
                if (productFlexName[i].equals(licenseDataEntry)) {
                    // Found it, so add it
                    licenseNames.add(productName[i]);
                    // Stop at the first matching license entry, so each product's name is added at
                    // most once.
                    break;
                }
            }
        }

        // Compare the licensed product names to installedProducts and collect the
        // Product.getName() version of the ID to match against StateNode.getProductID().
        List<String> licenseProductIds = new ArrayList<String>();
        // Loop through all the license filtered products
        for (String licenseName : licenseNames) {
            // There is no break here: every installed product with the same full name adds its own
            // ID.
            for (Product installedProduct : installedProducts) {
                if (licenseName.equals(installedProduct.getFullName())) {
                    // Found the Id that matches the full-name, so add to licensed product Ids
                    licenseProductIds.add(installedProduct.getName());
                }
            }
        }

        // The hierarchical data is structured as categories and plot items within the categories
        // We structure that into a hashmap, so we need to create and array of child items within each category
        // and then map the categories to the list of child items
        for (int k = 0; k < hierarchyStateNode.getChildCount(); k++) {
            // A category is added only if it allows children and its product ID equals one of the
            // licensed IDs.
            boolean install = false; // Need to determine if we install the category
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) hierarchyStateNode.getChildAt(k);

            // Process only if this category contains child nodes (plots)
            if (node.getAllowsChildren() == true) {
                // We need to determine if we need to install this category
                // Look up the parent category node (specific toolbox categories) and determine if they are licensed
                try {
                    // Use the getProductID() method from the StateNode-level
                    String pID = (String) getProductID.invoke(node);
                    for (String licenseProductId : licenseProductIds) {
                        if (pID.equals(licenseProductId)) {
                            install = true;
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.log(e.toString());
                } catch (InvocationTargetException e) {
                    Log.log(e.toString());
                }

                // If the category is licensed, then process it
                if (install) {
                    // Get the array of plot actions holding the plot data for the child items
                    PlotAction[] plotActionItems = new PlotAction[node.getChildCount()];
                    // Each child's user object must be a PlotAction, or the cast throws
                    // ClassCastException.
                    for (int j = 0; j < plotActionItems.length; j++) {
                        // Need to cast the item as a plot action object
                        plotActionItems[j] = (PlotAction) (((DefaultMutableTreeNode) node.getChildAt(j)).getUserObject());
                    }

                    // Add key-value pair for category node: child array to map
                    plotHierarchyMap.put((String) node.getUserObject(), plotActionItems);
                }
            } // end if there are children
        } // end of looping through plot hierarchy data
        // Categories keep tree order because the map is a LinkedHashMap. Two categories with the
        // same title keep only the later one's items.
        return plotHierarchyMap;
    }

    /**
     * Get the matlab command for a plot action item
     * in selection case.
     *
     * @param plotItem
     *
     * @return PlotAction selection mcode
     */
    // Invoke method to get mcode used for selection action
    public static String getSelectionMCode(PlotAction plotItem) {
        String result = null;
        try {
            result = (String) getSelectionMCodeMethod.invoke(plotItem);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Get the execution string for a plot action
     * to execute.
     *
     * @param plotItem
     * @param selectedVars
     * @param createNewFigure
     * @return String
     */
    public static String getExecutionString(PlotAction plotItem, String[] selectedVars, boolean createNewFigure) {
        String result = null;
        try {
            // createNewFigure is boxed to match the (String[], boolean) signature looked up in
            // getPlotActionMethodRef.
            result = (String) getExecutionStringMethod.invoke(plotItem, selectedVars, createNewFigure);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Get the custom evaluation string for
     * plot with custom eval function
     *
     * @param plotItem
     * @param selectedVars
     * @return String
     */
    public static String getCustomExecutionStringEvaluator(PlotAction plotItem, String[] selectedVars) {
        String result = null; // Default initialization to null

        // Get handle of custom execution function
        String execFunc = null;
        try {
            execFunc = (String) getExecutionTextFcnMethod.invoke(plotItem);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Build the string command, to call feval, with function handle and arguments
        // Note the second argument of feval takes the string names as arg in {}
        // The third argument takes the actual data in {}
        if (getAnonymousInputCount(execFunc) == 1) {
            // One-input handle: "@(n) f(n)" with {"x","y"} gives "feval(@(n) f(n),{'x','y'})".
            result = new StringBuilder("feval(").append(execFunc).append(",")
            // Add the arguments to the command here
                    .append(getArgumentStringCellArray(selectedVars)).append(")")
                    .toString();
        } else { // Custom execution function string evaluator has two input arguments
            // Any other count, including 0 for a named handle, also passes the data cell, as in
            // "feval(h,{'x','y'},{x,y})".
            result = new StringBuilder("feval(").append(execFunc).append(",")
                    // Add the string arguments to the command here
                    .append(getArgumentStringCellArray(selectedVars)).append(",")
                    // Add the data arguments to the command here
                    .append(getArgumentCellArray(selectedVars)).append(")")
                    .toString();
        }
        return result;
    }

    /**
     * Determine if selected plot
     * has a custom executionString evaluator
     *
     * @param plotItem
     * @return boolean
     */
    public static boolean hasCustomExecutionFunction(PlotAction plotItem) {
        boolean result = false;
        try {
            // A failed call leaves the default false.
            result = (Boolean) getHasCustomExecutionFunction.invoke(plotItem);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Count the number of input arguments in an anonymous function declaration
     *
     * @param funcHandle function handle string as '@(...)...'
     * @return number of input arguments or 0 if not an anonymous function
     */
    public static int getAnonymousInputCount(String funcHandle) {
        // Test for anonymous function
        if (funcHandle != null && funcHandle.matches("^@\\(.+\\).+")) {
            // Find the opening and closing parentheses
            int openParen = funcHandle.indexOf('('); // Could replace by grouping operator above (group 1)
            // Commas are counted only up to the first ')', so parentheses in the body do not
            // count. Example: "@(a,b) f(x,y)" has one comma before that ')' and gives 2.
            int closeParen = funcHandle.indexOf(')'); // Could replace by grouping operator above (group 2)
            // Count the number of commas in between
            int commaCount = 0;
            for (int ind = openParen; ind < closeParen; ind++) {
                if (funcHandle.charAt(ind) == ',') {
                    commaCount++;
                }
            }
            // Return the number of arguments is number of commas + 1
            return commaCount + 1;
        } else { // Not an anonymous function so return 0
            // Reached for null, named handles such as "@sin", and "@(x)" with no body, because the
            // pattern needs "@(", at least one parameter character, ")" and a non-empty body.
            return 0;
        }
    }

    /**
     * Get the ID for a plot action
     * that informs the query method on
     * which plot action to send back
     * for further querying and processing.
     *
     * @param plotItem
     * @return String
     */
    public static String getID(PlotAction plotItem) {
        String result = null;
        try {
            result = (String) getIDMethod.invoke(plotItem);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Get the Description for a plot action.
     *
     * @param plotItem
     * @return String
     */
    public static String getDescription(PlotAction plotItem) {
        String result = null;
        try {
            result = (String) getDescriptionMethod.invoke(plotItem);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Get the icon for a plot action
     *
     * @param plotItem
     * @return Icon
     */
    public static ImageIcon getIcon(PlotAction plotItem) {
        ImageIcon result = null;
        try {
            result = (ImageIcon) getIconMethod.invoke(plotItem);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Make the appearance of plot categories consistent.
     *
     * @param title category title of type String
     * @return Formatted category title
     */
    public static String getFormattedTitle(String title) {
        // Change to All Caps using a fixed locale
        title = title.toUpperCase(Locale.ENGLISH);

        // Locale.ENGLISH keeps the result independent of the default locale. A null title throws
        // NullPointerException.
        return title;
    }

    /**
     * Invoke the method to determine if a plot is GUI based.
     *
     * @param plotItem action to query
     * @return boolean
     */
    public static boolean isGUI(PlotAction plotItem) {
        boolean result = false;
        try {
            // A failed call leaves the default false. On success the Boolean result is unboxed.
            result = (Boolean) isGUIMethod.invoke(plotItem);
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return result;
    }

    /**
     * Get a reference to the PlotAction class
     *
     * @return PlotAction class reference, or null if not found
     */
    public static Class getRefToPlotActionClass() {
        Class plotAction = null;
        try {
            plotAction =
                    Class.forName("com.mathworks.mlwidgets.graphics.PlotAction");
        } catch (ClassNotFoundException e) {
            Log.log(e.toString());
        }
        // Returns null when the class cannot be loaded. The static method fields are built from
        // this result.
        return plotAction;
    }

    /**
     * Obtain method references to PlotActionClass methods
     *
     * @param plotAction: the class reference
     * @param method: the string defining the method
     * @return null if the method does not exist, otherwise the method reference
     *
     */
    public static Method getPlotActionMethodRef(Class plotAction, String method) {
        // Only getExecutionString (String[], boolean) and evalCustomExecutionFunc (String[]) are
        // looked up with parameters; every other name must be a no-argument method. A missing
        // method yields null and a log entry.
        Method methodRef = null;

        try {
            if (method.equals("getExecutionString")) {
                // Execution string is for creating a new figure
                methodRef = plotAction.getDeclaredMethod(method, new Class[] { String[].class, boolean.class });
            } else if (method.equals("evalCustomExecutionFunc")) {
                // Evaluate custom execution function
                methodRef = plotAction.getDeclaredMethod(method, new Class[] { String[].class });
            } else {
                // Method has no arguments
                methodRef = plotAction.getDeclaredMethod(method);
            }
        } catch (NoSuchMethodException e) {
            Log.log(e.toString());
        }
        // Set method as accessible
        if (methodRef != null) {
            methodRef.setAccessible(true);
        }

        return methodRef;
    }

    /**
     * Utility to get the names of the selected plot variables as an arg array
     *
     * @param selectedVars
     * @return String
     */
    public static String getArgumentCellArray(String[] selectedVars) {
        // selectedVars must hold at least one name. A single "cell2mat(...)" entry is unwrapped,
        // so "cell2mat(c)" becomes "internal.matlab.plotpicker.inputPreProc('cell2mat',{c})".
        if (selectedVars.length == 1 && selectedVars[0].matches("^cell2mat\\s*\\(.*\\)")) {

            // String starts with cell2mat as a function handle, and needs to be extracted from string
            String varName = selectedVars[0].replaceAll("^cell2mat\\s*\\(", "");
            varName = varName.replaceAll("\\)$", "");
            return "internal.matlab.plotpicker.inputPreProc('cell2mat',{" + varName + "})";
        } else {
            // Create the array string for the rest of the variables
            StringBuilder buf = new StringBuilder();
            // Otherwise the names go in unquoted as MATLAB expressions: {"x","y"} gives "{x,y}".
            buf.append("{");
            // Each var name as an individual cell, not as comma separated list anymore
            // Needs to be comma separated string individual string
            buf.append(selectedVars[0]);
            for (int j = 1; j < selectedVars.length; j++) {
                buf.append(",");
                buf.append(selectedVars[j]);
            }
            buf.append("}");
            return buf.toString();
        }
    }
    /**
     * Builds the quoted-name cell: {"x","y"} gives "{'x','y'}". Names are inserted verbatim, and
     * selectedVars must not be empty.
     */
    public static String getArgumentStringCellArray(String[] selectedVars) {
        StringBuilder buf = new StringBuilder();
        buf.append("{'");
        buf.append(selectedVars[0]);
        for (int j = 1; j < selectedVars.length; j++) {
            buf.append("','");
            buf.append(selectedVars[j]);
        }
        buf.append("'}");
        return buf.toString();
    }

    /**
     * Looks up its own Method objects on each call instead of using the static fields, and returns
     * null if any lookup fails.
     */
    private static PlotItem createPlotItem(PlotAction plotAction) {
        // Set default values
        ImageIcon icon = null;
        String refPage = "";
        String id = "";
        // Find the appropriate methods; return null if they can't be found
        Method getIconMethod;
        Method getRefPagePathMethod;
        Method getIDMethod;
        try {
            getIconMethod = PlotAction.class.getDeclaredMethod("getIcon");
            getIconMethod.setAccessible(true);
            getRefPagePathMethod = PlotAction.class.getDeclaredMethod("getRefPagePath");
            getRefPagePathMethod.setAccessible(true);
            getIDMethod = PlotAction.class.getDeclaredMethod("getID");
            getIDMethod.setAccessible(true);
        } catch (SecurityException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
        // Invoke the correct methods; on failure log and keep the defaults
        try {
            // Calls run in order, and a failure keeps the defaults for the rest. If getRefPagePath
            // fails, the icon is kept but refPage and id stay "".
            icon = (ImageIcon) getIconMethod.invoke(plotAction);
            refPage = (String) getRefPagePathMethod.invoke(plotAction);
            id = (String) getIDMethod.invoke(plotAction);
        } catch (IllegalArgumentException e) {
            Log.log(e.toString());
        } catch (IllegalAccessException e) {
            Log.log(e.toString());
        } catch (InvocationTargetException e) {
            Log.log(e.toString());
        }
        return new PlotItem(icon, plotAction.getPlotLabel(null), id, refPage);
    }

    // Plot item data structure

    /**
     * Class to represent leaves in plot picker tree
     */
    public static class PlotItem {
        private ImageIcon iIcon;
        private String iDefaultText;
        private String iID;
        private String iRefPage;

        /**
         * The constructor is private, so items are built only inside PlotUtils.
         */
        private PlotItem(ImageIcon icon, String defaultText, String id, String refPage) {
            iIcon = icon;
            iDefaultText = defaultText;
            iID = id;
            iRefPage = refPage;
        }

        public ImageIcon getIcon() {
            return iIcon;
        }

        public String getDefaultText() {
            return iDefaultText;
        }

        public String getID() {
            return iID;
        }

        public String getRefPage() {
            return iRefPage;
        }
    }
}
