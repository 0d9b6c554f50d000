package webtool.path;

import webtool.form.FormData;

/**
 * Pairs a path item with the form data meant for it.
 */
class FormInfo {

    /** path item the data is associated with */
	PathItem pi;
    
    /** data or provider of data belonging to a form */
	FormData data;
    
    FormInfo(PathItem pi, FormData data) {
        this.pi = pi;
        this.data = data;
    }
}
