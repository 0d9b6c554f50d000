package webtool.form;

/**
 * Interface to be used by creators of Input Visitors .
 */
public interface InputVisitor
{
	/**
	 * One overload per concrete input type. Adding a type means adding a method here and in every
	 * implementation.
	 */
	void visit(InputButton b);

	void visit(InputCheckBox c);

	void visit(InputFile f);

	void visit(InputHidden h);

	void visit(InputImage i);

	void visit(InputPassword p);

	void visit(InputRadio r);

	void visit(InputSubmit s);

	void visit(InputText t);

	void visit(Select s);

	void visit(TextArea t);
}
