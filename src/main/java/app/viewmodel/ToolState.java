/*
 * Holds a tool entry's state: a fixed type plus either an annotation style or a tool mode with a
 * flag, depending on which constructor was used.
 */
package app.viewmodel;

import com.soldebex.pdf.tools.ToolManager;

import documents.AnnotStyle;

public class ToolState {

    /**
     * Fields not set by the chosen constructor stay null or false.
     */
    public final int type;
    public AnnotStyle item;
    public ToolManager.ToolMode option;
    public boolean flag;

    public ToolState(int type){
        this.type = type;
    }

    public ToolState(int type, AnnotStyle item) {
        this.type = type;
        this.item = item;

    }

    public ToolState(int type, ToolManager.ToolMode mode, boolean flag) {
        this.type = type;
        this.option = mode;
        this.flag = flag;
    }

}
