/*
 * Declares string constants for component kinds, property keys, alignment and border values,
 * callback names and a tree node kind, grouped by the comments between them. Interface fields are
 * implicitly public, static and final, so each value is a compile-time constant that classes
 * referencing it inline when compiled; changing a value therefore needs those classes rebuilt.
 * Kind names such as Panel are capitalized, while property and callback keys such as position are
 * lowerCamelCase, and since string comparison is case-sensitive a kind and a key cannot be equal.
 */
package com.mathworks.matlabserver.jcp;

/**
 * The interface declares no methods, so implementing it only lets a class use these names
 * unqualified.
 */
public interface ComponentConstants {

    // Containers
    static final String GUI_CONTAINER = "GUIContainer";
    static final String TAB_CONTAINER = "TabContainer";
    static final String CLOSABLE_PANEL = "ClosablePanel";
    static final String PANEL = "Panel";
    static final String SCROLL_PANE = "ScrollPane";
    static final String SCROLL_STRIP = "ScrollStrip";
    static final String SPLIT_PANE = "SplitPane";
    static final String TOOL_BAR = "ToolBar";
    static final String LAYOUT_PANEL = "LayoutPanel";
    static final String TOOL_BAR_CONTAINER = "ToolBarContainer";
    
    
    // Buttons
    static final String BUTTON = "Button";
    static final String TOGGLE_BUTTON = "ToggleButton";
    static final String CHECK_BOX = "CheckBox";
    static final String RADIO_BUTTON = "RadioButton";
    static final String PALETTE_BUTTON = "PaletteButton";
    static final String DROPDOWN_BUTTON = "DropdownButton";
    static final String SCROLL_STRIP_BUTTON = "ScrollStripButton";
    
    
    // Text components
    static final String LABEL = "Label";
    static final String TEXT_BOX = "TextBox";
    static final String MULTI_LINE_TEXT_BOX = "MultiLineTextBox";
    static final String SYNTAX_TEXT_PANE = "SyntaxTextPane";
    static final String NUMBER_SPINNER = "NumberSpinner";
    /**
     * LINE_HEIGHT sits among the text component kinds, but its value is lowerCamelCase like the
     * property keys rather than capitalized like the kinds.
     */
    static final String LINE_HEIGHT = "lineHeight";
    
    
    // Other components
    static final String SCROLL_BAR = "ScrollBar";
    static final String SLIDER = "Slider";
    static final String FILE_CHOOSER = "FileChooser";
    static final String LIST = "List";
    static final String DROPDOWN = "Dropdown";
    static final String TABLE = "Table";
    static final String TREE = "Tree";
    static final String STREAM_CANVAS = "StreamCanvas";
    static final String IFRAME = "IFrame";
    
    // Static components
    static final String PANEL_SEPARATOR = "PanelSeparator";
    static final String DTTITLE_BAR = "DTTitleBar";
    
    
    // Menus
    static final String MENU_BAR = "MenuBar";
    static final String MENU = "Menu";
    static final String POPUP_MENU = "PopupMenu";
    static final String DROPDOWN_POPUP = "DropdownPopup";
    static final String MENU_ITEM = "MenuItem";
    static final String CHECK_BOX_MENU_ITEM = "CheckBoxMenuItem";
    /**
     * This value differs from CHECK_BOX_MENU_ITEM by its prefix, so a match on one string never
     * accepts the other.
     */
    static final String MJCHECK_BOX_MENU_ITEM = "MJCheckBoxMenuItem";
    static final String COLOR_PICKER_MENU_ITEM = "ColorPickerMenuItem";
    static final String SEPARATOR = "Separator";
    
    
    // Properties
    static final String POSITION = "position";
    static final String BACKGROUND = "background";
    static final String ENABLED = "enabled";
    static final String NAME = "name";
    static final String TOOLTIP = "tooltip";
    static final String VISIBILITY = "visibility";
    static final String FILTERED = "filtered";
    static final String ICON = "icon";
    static final String SELECTED = "selected";
    static final String EDITABLE = "editable";
    static final String FOCUSABLE = "focusable";
    static final String FOCUSED = "focused";
    static final String SELECTED_INDEX = "selectedIndex";
    static final String TITLE = "title";
    static final String SELECTED_INDICES = "selectedIndices";
    static final String DATA_MODEL = "dataModel";
    /**
     * MOUSE_ENTERED and MOUSE_EXITED are grouped and spelled like properties even though they are
     * named after mouse events.
     */
    static final String MOUSE_ENTERED = "mouseEntered";    
    static final String MOUSE_EXITED = "mouseExited";
    
    
 // Text-related properties
    static final String TEXT = "text";
    static final String FONT_NAME = "fontName";
    static final String FONT_SIZE = "fontSize";
    static final String FONT_BOLD = "fontBold";
    static final String FONT_ITALIC = "fontItalic";
    static final String FONT_COLOR = "fontColor";
    static final String TEXT_WIDTH = "textWidth";

    
// Alignment
 
    static final String HORIZONTAL_ALIGNMENT = "horizontalAlignment";
    /**
     * LEFT, CENTER and RIGHT follow HORIZONTAL_ALIGNMENT in the grouping, just as TOP, MIDDLE and
     * BOTTOM follow VERTICAL_ALIGNMENT.
     */
    static final String LEFT = "left";
    static final String CENTER = "center";
    static final String RIGHT = "right";
    static final String VERTICAL_ALIGNMENT = "verticalAlignment";
    static final String TOP = "top";
    static final String MIDDLE = "middle";
    static final String BOTTOM = "bottom";
    
 
// Border
    static final String BORDER_TYPE = "borderType";
    static final String BORDER_WIDTH = "borderWidth";
    static final String BORDER_COLOR = "borderColor";
    static final String BORDER_TITLE = "borderTitle";
    
    /**
     * Unlike the border keys above, TITLED_BORDER and LINE_BORDER are capitalized like component
     * kinds.
     */
    static final String TITLED_BORDER = "TitledBorder";
    static final String LINE_BORDER = "LineBorder";
    
    
    // Callbacks
    static final String BUTTON_CLICKED = "buttonClicked";
    /**
     * CLICKED and BUTTON_CLICKED are distinct strings, so a check against one does not match the
     * other.
     */
    static final String CLICKED = "clicked";
    
    
    // Trees
    static final String TREE_NODE = "TreeNode";
 
}
