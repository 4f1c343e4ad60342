// Part of the stand-in host: runs a suspending ProjectActivity to its end, as the IDE does at project open.
@file:JvmName("StandInCoroutines")

package standin.host

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

fun runProjectActivity(activity: ProjectActivity, project: Project) {
    val done = CompletableFuture<Unit>()
    // This blocks the caller until the activity ends, unlike the IDE, which runs project
    // activities in its own coroutine scope without waiting on them.
    val execute: suspend () -> Unit = { activity.execute(project) }
    execute.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
        result.fold({ done.complete(it) }, { done.completeExceptionally(it) })
    })
    try {
        done.get()
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }
}
