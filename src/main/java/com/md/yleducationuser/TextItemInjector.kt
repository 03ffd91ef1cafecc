/*
 * Binds String items by only making tv_kecheng visible. The string itself is not used.
 */
package com.md.yleducationuser

import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

object TextItemInjector : SlimInjector<String> {
    override fun onInject(data: String, injector: IViewInjector<out IViewInjector<*>>) {
        injector.visible(R.id.tv_kecheng)
    }
}
