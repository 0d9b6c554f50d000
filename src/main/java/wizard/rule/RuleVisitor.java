package wizard.rule;

/**
 * Visits the kinds of rule components; each component calls the method for its kind.
 */
public interface RuleVisitor {
	Object visit(BooleanComponent c);

	Object visit(ChoiceComponent c);

	Object visit(CodeComponent c);

	Object visit(CustomComponent c);

	Object visit(LogicComponent c);

	Object visit(NumberComponent c);

	Object visit(NodeComponent c);

	Object visit(OutputComponent c);

	Object visit(SetOpComponent c);

	Object visit(CollectorComponent c);

	Object visit(StringComponent c);
}
