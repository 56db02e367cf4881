package net.base.components;

import net.base.components.validator.IValiator;

/**
 * A form control that holds one value of a model: ExiuEditView moves the model's property in
 * (setInputValue) and out (getInputValue) and asks it to validate.
 */
public interface IExiuControl<T> {

    T getInputValue();

    void setInputValue(T value);

    void cleanInput();

    void setEditable(boolean editable);

    void setValiator(IValiator validator);

    /**
     * Why the input is not acceptable, or null when it is.
     */
    String validateCtrlInput();

    void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener);
}
