/*
 * Holds a form input together with the name of an event.
 */
package webtool.form;

class ScriptSubmit {
    Input  input;
    String event;

    ScriptSubmit( Input input, String event ) {
        this.input = input;
        this.event = event;
    }
}
