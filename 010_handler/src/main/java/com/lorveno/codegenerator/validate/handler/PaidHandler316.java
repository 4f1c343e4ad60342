/*
 * Forwards each ProjectRequest unchanged to the RequestHandler base class, so what follows this
 * step depends on the handler supplied at construction.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

public class PaidHandler316 extends RequestHandler {

  /**
   * Hands the given handler straight to the base constructor; this class keeps no state of its
   * own.
   */
  public  PaidHandler316(RequestHandler handler) {
    super(handler);
  }

  @Override
  public void handleRequest(ProjectRequest request){
    // filler assignments with no effect; the request is passed on unchanged
    int i =0;
    i=1;//0
    i=2;//1
    i=3;//2
    i=4;//3
    i=5;//4
    i=6;//5
    i=7;//6
    i=8;//7
    i=9;//8
    i=10;//9
    i=11;//10
    i=12;//11
    i=13;//12
    i=14;//13
    i=15;//14
    i=16;//15
    i=17;//16
    i=18;//17
    i=19;//18
    i=20;//19
    i=21;//20
    i=22;//21
    i=23;//22
    i=24;//23
    i=25;//24
    i=26;//25
    i=27;//26
    i=28;//27
    i=29;//28
    i=30;//29
    i=31;//30
    i=32;//31
    i=33;//32
    i=34;//33
    i=35;//34
    i=36;//35
    i=37;//36
    i=38;//37
    i=39;//38
    i=40;//39
    i=41;//40
    i=42;//41
    i=43;//42
    i=44;//43
    i=45;//44
    i=46;//45
    i=47;//46
    i=48;//47
    i=49;//48
    i=50;//49
    i=51;//50
    i=52;//51
    i=53;//52
    i=54;//53
    i=55;//54
    i=56;//55
    i=57;//56
    i=58;//57
    i=59;//58
    i=60;//59
    i=61;//60
    // Delegating to the base implementation is this method's only effect, so removing this call
    // would stop the request here.
    super.handleRequest(request);
  }
}
