// Stand-in for the PDF engine's optional-content context (the engine's library can't be had): the on/off state of
// each layer, begun from a configuration (its BaseState, ON and OFF arrays) and then changed on its own.
package com.soldebex.pdf.ocg;

import com.soldebex.common.Handles;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

import java.util.IdentityHashMap;
import java.util.Map;

public class Context {
    public final long handle;
    public final Object owner;

    /** The native side: each group's state, and the state of groups named nowhere. */
    public static final class States {
        final Map<COSBase, Boolean> states = new IdentityHashMap<>();
        boolean baseState = true;
    }

    public Context(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    /** A new context with the states that a configuration gives. */
    public static long Create(long config) {
        States context = new States();
        COSDictionary dict = Obj.dict(config);
        context.baseState = !COSName.OFF.equals(dict.getCOSName(COSName.BASE_STATE));
        for (COSName key : new COSName[] {COSName.ON, COSName.OFF}) {
            COSBase array = dict.getDictionaryObject(key);
            if (array instanceof COSArray) {
                for (int i = 0; i < ((COSArray) array).size(); i++) {
                    context.states.put(((COSArray) array).getObject(i), key == COSName.ON);
                }
            }
        }
        return Handles.put(context);
    }

    public static boolean GetState(long context, long group) {
        States states = Handles.get(context, States.class);
        Boolean state = states.states.get(Obj.cos(group));
        return state == null ? states.baseState : state;
    }

    public static void SetState(long context, long group, boolean on) {
        Handles.get(context, States.class).states.put(Obj.cos(group), on);
    }
}
