package net.base.components.validator;

/**
 * Checks a control's input: the reason it is not acceptable, or null.
 */
public interface IValiator {
    String validateInput();
}
