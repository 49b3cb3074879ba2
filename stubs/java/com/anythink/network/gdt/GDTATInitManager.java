// Stand-in for the TopOn GDT (Tencent ads) adapter (GDTATInitManager): holds the privacy controller.
package com.anythink.network.gdt;

public class GDTATInitManager {
    private static final GDTATInitManager INSTANCE = new GDTATInitManager();
    private GDTATCustomController mController;

    public static GDTATInitManager getInstance() {
        return INSTANCE;
    }

    public void setGDTATCustomController(GDTATCustomController controller) {
        mController = controller;
    }
}
