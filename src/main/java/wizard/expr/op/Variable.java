package wizard.expr.op;

/**
 * A named value of an expression: "$$" (the value under test), "$name" or a set reference such as
 * "count(A)".
 */
public class Variable {
	private String name;
	private Double value;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String toString() {
		return name;
	}
}
