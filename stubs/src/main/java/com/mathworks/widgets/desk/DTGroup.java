// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): a named group of
// documents, such as "Editor" or "Figures".
package com.mathworks.widgets.desk;

public class DTGroup {

    private final String name;

    public DTGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
