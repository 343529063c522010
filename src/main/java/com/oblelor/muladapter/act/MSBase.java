/*
 * An empty activity that inherits everything from SecActivity and is the shared parent of the MS
 * activities.
 */
package com.oblelor.muladapter.act;

import com.talrelia.vist.ad.SecActivity;

public class MSBase extends SecActivity {
}
