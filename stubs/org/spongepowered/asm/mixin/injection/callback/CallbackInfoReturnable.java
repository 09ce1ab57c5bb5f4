// Stand-in (stubs/) for Mixin's CallbackInfoReturnable: setting the return value cancels.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(boolean cancellable, R returnValue) {
        super(cancellable);
        this.returnValue = returnValue;
    }

    public void setReturnValue(R value) {
        cancel();
        returnValue = value;
    }

    public R getReturnValue() { return returnValue; }
}
