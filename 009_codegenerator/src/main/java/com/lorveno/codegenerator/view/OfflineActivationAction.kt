/*
 * Prompts the user for an offline activation code and shows this machine's MAC address in the
 * prompt. It passes the trimmed code, the plugin name and the MAC address to
 * ActivationVerifier.validateEvent. A true result shows a success message and false shows an error
 * dialog. Blank or cancelled input does nothing.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.util.IpUtil
import com.lorveno.codegenerator.validation.request.OfflineActivationRequest
import com.lorveno.codegenerator.validation2.ActivationVerifier
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.Messages
import org.apache.commons.lang3.StringUtils

class OfflineActivationAction : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {
        val macAddress = IpUtil.getMacAddress()
        val resultString = Messages.showInputDialog(e.project, "输入离线激活码 您的mac地址是${macAddress}\n请将mac地址和邮箱地址发送给 微信 example_contact,他将会发离线激活码给您", "离线激活", null)
        if (StringUtils.isNotBlank(resultString)) {
            val request = OfflineActivationRequest()
            request.offlineActivationCode = resultString!!.trim()
            request.userPluginName = "mybatisCodeHelperPro"
            // The MAC address is read again here rather than reusing the value shown in the
            // dialog.
            request.userMac = IpUtil.getMacAddress()
            val offlineActivation = ActivationVerifier.validateEvent(request)
            if (offlineActivation) {
                Messages.showInfoMessage(e.project, "validate success", "sucess")
            } else {
                Messages.showErrorDialog(e.project, "validate fail", "fail")
            }
        }
    }
}
