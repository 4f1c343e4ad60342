/*
 * Lets the user release an activation key. showUnbindDialog first checks the server connection
 * through the generator config, then requires an active activation. Next it asks for the key, with
 * a validator that blocks blank input, and sends an unbind request. On success it marks the
 * profile invalid and refreshes the license state. It sits in the companion object, so it can be
 * called without an action instance.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.completion2.LicenseRefresher
import com.lorveno.codegenerator.license.ActivationVerifier
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages
import okhttp3.MediaType
import org.apache.commons.lang.StringUtils

class UnbindAction : com.lorveno.codegenerator.action2.BackgroundAction() {
    override fun actionPerformed(e: AnActionEvent) {
        showUnbindDialog(e.project)
    }

    companion object {


        fun showUnbindDialog(project: Project?) {
            val generatorConfig = com.lorveno.codegenerator.completion2.CodeGenUtils.createGeneratorConfig(true)
            // A success value of null counts as failure, just like false; the error text is cut to
            // 1000 characters, so a 1500-character message shows only its first 1000.
            if (generatorConfig.success != true) {
                Messages.showErrorDialog(
                    project,
                    generatorConfig.errorMsg.substring(0, Math.min(1000, generatorConfig.errorMsg.length)),
                    "connect fail to " + com.lorveno.codegenerator.constants.PluginConstants.SERVER_ADDRESS
                )
                return
            }
            // When there is no activation, the method shows an error, opens a browser page and
            // stops before asking for a key.
            if (!com.lorveno.codegenerator.validation.ActivationManager.getStatus().activated) {
                Messages.showErrorDialog(
                    project,
                    com.lorveno.codegenerator.completion2.I18n.get("notActivated"),
                    "Unbind fail"
                )
                BrowserUtil.browse("https://www.plugin-vendor.example/keys")
                return
            }
            val key = Messages.showInputDialog(
                project,
                com.lorveno.codegenerator.completion2.I18n.get("keytounbind"),
                "",
                null, "", UnbindKeyValidator()
            )
            // A cancelled dialog returns null, which isBlank treats as blank, so the method
            // returns.
            if (StringUtils.isBlank(key)) return
            val build = com.lorveno.codegenerator.validation.request.UnBindRequest()
            build.userCode = key
            build.userPluginName = com.lorveno.codegenerator.validation.ActivationManager.getPluginCode()
            build.userPluginName = "mybatisCodeHelperPro"
            ActivationVerifier.unbind(build)
            // The outcome is read from build after the unbind call, and both null and false lead
            // to the error dialog.
            if (build.success != null && build.success == true) {
                Messages.showInfoMessage(project, "unbind success", "success");
                // The profile is flagged invalid first, and the license state is refreshed after
                // it.
                SettingsProvider.getProfile().valid = false
                LicenseRefresher.refresh()
            } else {
                Messages.showErrorDialog(project, build.errorMsg, build.errorTitle);
            }
        }

        class UnbindKeyValidator : InputValidator {
            /**
             * canClose always allows closing, so only checkInput keeps blank input from being
             * accepted.
             */
            override fun canClose(inputString: String?): Boolean {
                return true
            }

            override fun checkInput(inputString: String?): Boolean {
                return org.apache.commons.lang.StringUtils.isNotBlank(inputString)
            }
        }
    }



    val jsonMediaType= MediaType.parse("application/json; charset=utf-8")

    val gson = com.google.gson.Gson()

}
