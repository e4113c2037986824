// Stand-in for the PDF engine's conversion options (the engine's library can't be had): a dictionary of settings.
package com.soldebex.pdf;

import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;

public class ConversionOptions {
    public final Obj settings = new ObjSet().createDict();
}
