package com.lorveno.codegenerator.view

/**
 * Names the log of the test-case generation.
 */
class LogTarget
