/*
 * Unbinds a key. It first checks connectivity through CommonUtils, then asks for the key. It fills
 * an UnBindRequest with the key, the proxy from settings and the plugin name, and hands it to
 * ActivationVerifier.dispatchEvent. The request object carries the outcome back, since its
 * success, errorMsg and errorTitle fields are read after the call.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.util.CommonUtils
import com.lorveno.codegenerator.validate.PPValidator
import com.lorveno.codegenerator.validation.request.UnBindRequest
import com.lorveno.codegenerator.validation2.ActivationVerifier
import com.google.gson.Gson
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.apache.commons.lang.StringUtils

class UnLockAction : AnAction() {
    val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    val gson = Gson()

    override fun actionPerformed(e: AnActionEvent) {
        val checkConnection = CommonUtils.checkConnection()
        if (!checkConnection.success) {
            Messages.showErrorDialog(e.project, checkConnection.errorMsg, "connect fail to http://codehelper.example/")
            return
        }
        // The validator keeps OK disabled while the input is blank; cancelling returns null, which
        // the blank check below also rejects.
        val paidKey = Messages.showInputDialog(e.project, "please enter the key to unbind", "", null, "", object : InputValidator {
            override fun canClose(inputString: String?): Boolean {
                return true
            }

            override fun checkInput(inputString: String?): Boolean {
                return StringUtils.isNotBlank(inputString)
            }
        })
        if (StringUtils.isBlank(paidKey)) {
            return
        }
        val unBindRequest = UnBindRequest()
        unBindRequest.userCode = paidKey
        unBindRequest.proxy = PPValidator.getUserProxyFromSetting()
        unBindRequest.userPluginName = "mybatisCodeHelperPro"
        ActivationVerifier.dispatchEvent(unBindRequest)
        val unBindSuccess = unBindRequest.success
        // success is nullable, so a null result counts as failure and shows the request's error
        // message and title.
        if (unBindSuccess != null && unBindSuccess) {
            Messages.showInfoMessage(e.project, "unbind success", "success")
            return
        } else {
            Messages.showErrorDialog(e.project, unBindRequest.errorMsg, unBindRequest.errorTitle)
        }

    }
}
