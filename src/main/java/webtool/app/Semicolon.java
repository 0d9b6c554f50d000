package webtool.app;

/** Semicolon ascii value. */
class Semicolon extends AbstractAsciiValue {
  Semicolon(int value) {
    super(value);
  }
}
