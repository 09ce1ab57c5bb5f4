// Stand-in (stubs/) for the Oculus/Iris API: a shader pack is in use while "oculus" is a loaded mod;
// the stand-in frame has no shadow pass.
package net.irisshaders.iris.api.v0;

import net.minecraftforge.fml.ModList;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    public boolean renderingShadowPass;

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return ModList.get().isLoaded("oculus"); }

    public boolean isRenderingShadowPass() { return renderingShadowPass; }
}
