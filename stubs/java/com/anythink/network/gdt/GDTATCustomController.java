// Stand-in for the TopOn GDT (Tencent ads) adapter (GDTATCustomController): the privacy consent switch.
package com.anythink.network.gdt;

public abstract class GDTATCustomController {
    public abstract boolean getAgreePrivacyStrategy();
}
