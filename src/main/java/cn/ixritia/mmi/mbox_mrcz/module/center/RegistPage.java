package cn.ixritia.mmi.mbox_mrcz.module.center;

import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;

public class RegistPage extends BaseBlankFragment {
}
