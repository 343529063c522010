/*
 * An empty subclass of MSBase, so all of its behavior comes from SecActivity.
 */
package com.oblelor.muladapter.act;

public class MSAfActivity extends MSBase {
}
