/*
 * String constants naming analytics events; interface fields are implicitly public, static and
 * final.
 */
package ad.network;

public interface EventNames {
    String INTER_DUALSPACE = "inter_dualspace";
    String PAGE_INIT = "page_init";
    String FEEDBACK_CLICK = "feedback_click";
}
